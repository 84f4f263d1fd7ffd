/*
 * Base dialog whose window layout is fixed once in the constructor and whose entrance animation
 * runs on each show(). Subclasses add their content after construction; show() displays the dialog
 * first, then slides the content view up when the direction is vertical.
 */
package com.obdafen.sc.scteacher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 所有弹框的基类：无标题、白底，按 gravity 放在屏幕中间（宽为屏幕的 4/5）或底部（占满宽度），
 * offsetY 为窗口在竖直方向的偏移，显示时按 AnimationDirection 做进入动画。
 */
public class CustomDialog extends Dialog {

    public enum AnimationDirection {
        /** 竖直方向：从下往上滑入 */
        VERTICLE
    }

    private AnimationDirection direction;

    public CustomDialog(Context context, int gravity, int offsetY, AnimationDirection direction) {
        super(context);
        this.direction = direction;
        // Requested here, before any subclass adds content, because Android refuses window feature
        // requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        params.y = offsetY;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Only an exact Gravity.BOTTOM gets full width; any other value, even BOTTOM combined with
        // a horizontal flag, gets four fifths of the screen, e.g. a 1080 px screen gives 1080 * 4
        // / 5 = 864 px.
        params.width = gravity == Gravity.BOTTOM ? WindowManager.LayoutParams.MATCH_PARENT : screenWidth * 4 / 5;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void show() {
        super.show();
        if (direction == AnimationDirection.VERTICLE) {
            // Y starts at 1.0 times the content view's own height and ends at 0, so the content
            // begins one full height below its resting place and rises into it over 200 ms; a null
            // direction skips this.
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(200);
            // 动画加在内容视图上（DecorView 的父级不是 View）
            findViewById(android.R.id.content).startAnimation(animation);
        }
    }
}
