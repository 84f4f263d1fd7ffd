/*
 * Draws a crop overlay over the whole view: a translucent dark layer with a centred transparent
 * hole, either a circle or a rectangle, outlined in white. The hole's size comes only from
 * setmHorizontalPadding, which derives the radius from the screen width. Until it is called, the
 * radius and height are 0 and no hole shows. getClipRect reports the hole's bounds to callers as a
 * centred square.
 */
package com.obdafen.sc.scteacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import com.obdafen.sc.scteacher.utils.LogUtil;
import com.obdafen.sc.scteacher.utils.UploadAvatarUtils;

public class ClipView extends View {


    private int clipRadiusWidth;    //圆形截图区域的半径
    private int clipWidth;
    private int clipBorderWidth;    //截图区域边框线的宽度
    private float mHorizontalPadding;   //水平方向与View边缘的距离
    private ClipType clipType = ClipType.RECTANGLE;    //截图框类型
    public enum ClipType {
        CIRCLE,
        RECTANGLE
    }
    /**
     * DST_OUT erases existing pixels wherever the source shape paints, which is how the hole is
     * cut through the dark fill.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private Paint paint = new Paint();
    private Paint borderPaint = new Paint();

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int LAYER_FLAGS = Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG;
        // Drawing into an offscreen layer makes DST_OUT clear only this overlay's pixels rather
        // than what lies beneath. restore() then composites the layer onto the canvas.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, LAYER_FLAGS);
        // Semi-transparent black, so the image underneath stays visible outside the hole.
        canvas.drawColor(Color.parseColor("#a8000000"));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(clipBorderWidth);
        borderPaint.setAntiAlias(true);
        paint.setAntiAlias(true);
        paint.setXfermode(xfermode);
        if (clipType == ClipType.CIRCLE) {
            // The border is drawn before the hole. The filled erase that follows clears the inner
            // half of the centred stroke, leaving the outer half visible.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, clipRadiusWidth, borderPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, clipRadiusWidth, paint);
        }else if(clipType == ClipType.RECTANGLE){

            LogUtil.i("执行的我","画的矩形的裁剪框");
            // The rectangle spans from padding to width minus padding and is vertically centred
            // with height clipWidth. For example, with padding 40, a width of 1080 and a height of
            // 1920, it runs from (40, 460) to (1040, 1460).
            canvas.drawRect(mHorizontalPadding, getHeight() / 2 - clipWidth/2, getWidth()-mHorizontalPadding, getHeight() / 2 + clipWidth/2, borderPaint);
            canvas.drawRect(mHorizontalPadding, getHeight() / 2 - clipWidth/2, getWidth()-mHorizontalPadding, getHeight() / 2 + clipWidth/2, paint);
        }
        canvas.restore();

    }




    /**
     * Uses clipRadiusWidth whatever the clip type, so the rectangle is always a square centred in
     * the view with side 2 × radius.
     */
    public Rect getClipRect() {
        Rect rect = new Rect();
        rect.left = getWidth() / 2 - clipRadiusWidth;
        rect.right = getWidth() / 2 + clipRadiusWidth;
        rect.top = getHeight() / 2 - clipRadiusWidth;
        rect.bottom = getHeight() / 2 + clipRadiusWidth;
        return rect;
    }


    public void setClipBorderWidth(int clipBorderWidth) {
        this.clipBorderWidth = clipBorderWidth;
    }

    public void setmHorizontalPadding(float mHorizontalPadding) {
        this.mHorizontalPadding = mHorizontalPadding;
        // The cast applies before the integer division. With a screen width of 1080 and padding
        // 40, (1080 − 80) / 2 = 500 and clipWidth becomes 1000. With a width of 1081, 1001 / 2
        // truncates to 500.
        clipRadiusWidth = (int) (UploadAvatarUtils.getScreenWidth(getContext()) - 2f*mHorizontalPadding)/2;
        clipWidth = clipRadiusWidth*2;
    }

    public void setClipType(ClipType clipType) {
        this.clipType = clipType;
    }



}
