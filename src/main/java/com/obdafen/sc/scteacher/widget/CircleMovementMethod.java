/*
 * Follows one press at a time across touch events. ACTION_DOWN decides between a link press and a
 * row press, and ACTION_UP or ACTION_CANCEL undoes what DOWN set. The pressed span, its highlight
 * and the saved background are fields, so they carry from DOWN to UP within one instance.
 * isPassToTv is reset on every DOWN for the caller to read afterwards.
 */
package com.obdafen.sc.scteacher.widget;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.BaseMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 评论行的触摸处理: 按在 ClickableSpan 上时给该段加按下颜色(pressedColor), 抬起时触发它的点击;
 * 按在其它文字上时整行显示 normalColor 的按下背景. isPassToTv() 为 true 表示这次没有按在
 * ClickableSpan 上, TextView 自己的点击/长按应当处理.
 */
public class CircleMovementMethod extends BaseMovementMethod {

    private int textViewBgColor;
    private int clickableSpanBgColor;

    private ClickableSpan mPressedSpan;
    private BackgroundColorSpan mBgSpan;
    private Drawable mOldBackground;
    private boolean mBgPressed;
    private boolean isPassToTv = true;

    public CircleMovementMethod(int normalColor, int pressedColor) {
        this.textViewBgColor = normalColor;
        this.clickableSpanBgColor = pressedColor;
    }

    public boolean isPassToTv() {
        return isPassToTv;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mPressedSpan = getSpanAt(widget, buffer, event);
            if (mPressedSpan != null) {
                isPassToTv = false;
                mBgSpan = new BackgroundColorSpan(clickableSpanBgColor);
                // The highlight and the selection both cover exactly the pressed span's range, and
                // both are removed on UP or CANCEL.
                buffer.setSpan(mBgSpan, buffer.getSpanStart(mPressedSpan), buffer.getSpanEnd(mPressedSpan),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                Selection.setSelection(buffer, buffer.getSpanStart(mPressedSpan), buffer.getSpanEnd(mPressedSpan));
                return true;
            }
            isPassToTv = true;
            // The real background is saved only once per press. A second DOWN before UP would
            // otherwise save the colour drawable as the original.
            if (!mBgPressed) {
                mOldBackground = widget.getBackground();
                mBgPressed = true;
            }
            widget.setBackgroundDrawable(new ColorDrawable(textViewBgColor));
            // Returning false leaves the event to the TextView, so its own click and long press
            // still work.
            return false;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mPressedSpan != null) {
                // The click fires only on UP when the finger is still on the same span. Moving off
                // it, or a CANCEL, just clears the highlight.
                if (action == MotionEvent.ACTION_UP && mPressedSpan == getSpanAt(widget, buffer, event)) {
                    mPressedSpan.onClick(widget);
                }
                buffer.removeSpan(mBgSpan);
                Selection.removeSelection(buffer);
                mPressedSpan = null;
                mBgSpan = null;
                return true;
            }
            if (mBgPressed) {
                widget.setBackgroundDrawable(mOldBackground);
                mOldBackground = null;
                mBgPressed = false;
            }
            return false;
        }
        // Moves and other actions are consumed only while a span is pressed.
        return mPressedSpan != null;
    }

    private ClickableSpan getSpanAt(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Converts the touch point to layout coordinates. For example, x 50 with 10 px total left
        // padding and no scroll gives 40.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // A zero-width range returns the spans covering that offset. When several overlap, the
        // first one returned wins.
        ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
