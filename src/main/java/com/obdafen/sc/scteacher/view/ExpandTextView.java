/*
 * Builds its two children in code: the text, with a toggle below it. setText lifts the line limit
 * and hides the toggle, and a posted task checks the real line count after layout and folds the
 * text when it is too long. The toggle flips expanded, and showFold applies the line limit and the
 * label together. Clicks and long clicks on the text are forwarded to the listeners the caller
 * sets.
 */
package com.obdafen.sc.scteacher.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可折叠的长文本：超过 MAX_LINES 行时只显示前几行，下方“全文/收起”切换；
 * 正文的点击和长按通过监听器报告。
 */
public class ExpandTextView extends LinearLayout {

    /**
     * Texts with more lines than this are folded to exactly this many lines.
     */
    private static final int MAX_LINES = 6;

    private TextView contentText;
    private TextView textPlus;
    private boolean expanded;
    private OnContentClickListener onContentClickListener;
    private OnContentLongClickListener onContentLongClickListener;

    public interface OnContentClickListener {
        void onContentClick();
    }

    public interface OnContentLongClickListener {
        void onContentLongClick();
    }

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentText.setTextColor(Color.parseColor("#333333"));
        contentText.setLineSpacing(0, 1.2f);
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        textPlus = new TextView(context);
        textPlus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textPlus.setTextColor(Color.parseColor("#468AFF"));
        // A 4 dp gap above the toggle, converted to pixels with the screen density.
        textPlus.setPadding(0, (int) (4 * getResources().getDisplayMetrics().density), 0, 0);
        textPlus.setVisibility(GONE);
        textPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip first; showFold then reads the new value for both the line limit and the
                // label.
                expanded = !expanded;
                showFold();
            }
        });
        addView(textPlus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the text folded. The line count is known only after layout, so the fold is decided
     * then; every call starts folded again (rows of a list are reused).
     */
    public void setText(final CharSequence content) {
        expanded = false;
        textPlus.setVisibility(GONE);
        // The limit is lifted before the text is set, so getLineCount reports the full count
        // rather than one capped by an earlier fold.
        contentText.setMaxLines(Integer.MAX_VALUE);
        contentText.setText(content);
        // Posting defers the check until after the pending layout, when getLineCount is valid.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                // Example: 8 lines exceed 6, so the toggle appears and the text folds to 6 lines
                // with the label 全文; with 6 lines or fewer nothing changes.
                if (contentText.getLineCount() > MAX_LINES) {
                    textPlus.setVisibility(VISIBLE);
                    showFold();
                }
            }
        });
    }

    private void showFold() {
        contentText.setMaxLines(expanded ? Integer.MAX_VALUE : MAX_LINES);
        textPlus.setText(expanded ? "收起" : "全文");
    }

    public void setOnContentClickListener(OnContentClickListener listener) {
        this.onContentClickListener = listener;
        // The wrapper reads the field at click time, so a later listener replaces an earlier one.
        // Passing null still makes the text clickable but reports nothing.
        contentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onContentClickListener != null) {
                    onContentClickListener.onContentClick();
                }
            }
        });
    }

    public void setOnContentLongClickListener(OnContentLongClickListener listener) {
        this.onContentLongClickListener = listener;
        contentText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onContentLongClickListener != null) {
                    onContentLongClickListener.onContentLongClick();
                }
                // Always consumes the long press, so no click follows it.
                return true;
            }
        });
    }
}
