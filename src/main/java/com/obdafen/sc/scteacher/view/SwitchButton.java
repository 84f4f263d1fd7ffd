/*
 * Draws itself from the checked state alone: a rounded track filling the padded area, with a white
 * knob at one end. The default size is 50 by 30 dp unless the parent's spec limits it. Clicking is
 * left to CompoundButton, whose performClick toggles the state that onDraw reads.
 */
package com.obdafen.sc.scteacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮（匿名开关）：点击切换选中状态，通过 setOnCheckedChangeListener 报告。
 * 选中时轨道为蓝色、圆钮在右侧；未选中时轨道为灰色、圆钮在左侧。
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Needed so that a tap reaches performClick, where CompoundButton toggles the checked
        // state.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps 50 by 30 dp unless the spec is EXACTLY or a smaller AT_MOST; at
        // density 2 the default is 100 by 60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The knob's gap from the track edge is a fifteenth of the height: 4 px at a height of 60
        // px.
        float inset = getHeight() / 15f;
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Half the track height, so the ends are semicircles and the knob's centre sits one radius
        // in from either end.
        float radius = track.height() / 2;
        paint.setColor(isChecked() ? Color.parseColor("#1da5ea") : Color.parseColor("#dddddd"));
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float cx = isChecked() ? track.right - radius : track.left + radius;
        canvas.drawCircle(cx, track.centerY(), radius - inset, paint);
    }
}
