/*
 * Builds a centered two-button confirm dialog from the dialog_choose layout, with the message and
 * both button labels taken from constructor strings. The constructor looks up the views, attaches
 * this class as their click handler and then sets the text, in that order, because each step uses
 * fields the one before it fills. Clicks are routed by view id to a ChooseListener set afterwards.
 * The dialog never dismisses itself, so the listener has to close it.
 */
package com.obdafen.sc.scteacher.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;

/**
 * 通用选择Dialog,居中显示
 */

public class ChooseDialog extends CustomDialog implements View.OnClickListener {
    private TextView tvContent, tvCancle, tvOK;
    /**
     * Null until setChooseListener is called; taps before that are ignored.
     */
    private ChooseListener chooseListener;

    public void setChooseListener (ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    private Context context;

    public ChooseDialog(Context context, String content, String cancleStr, String okStr) {
        super(context, Gravity.CENTER, 0, AnimationDirection.VERTICLE);
        setContentView(R.layout.dialog_choose);
        this.context = context;
        bindView();
        setListeners();
        initData(content, cancleStr, okStr);
    }

    private void bindView() {
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvOK = (TextView) findViewById(R.id.tv_ok);
    }

    private void setListeners() {
        tvCancle.setOnClickListener(this);
        tvOK.setOnClickListener(this);
    }

    private void initData(String content, String cancleStr, String okStr) {
        tvContent.setText(content);
        tvCancle.setText(cancleStr);
        tvOK.setText(okStr);
    }

    /**
     * With true, back presses and outside touches stop closing the dialog and the cancel button is
     * removed from layout, so confirm is the only way out; false makes the dialog cancelable again
     * and shows the button.
     */
    public void isForceUpdateVersion(boolean isForce) {
        if (isForce) {
            this.setCancelable(false);
            this.setCanceledOnTouchOutside(false);
            tvCancle.setVisibility(View.GONE);
        } else {
            this.setCancelable(true);
            tvCancle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle:
                if (chooseListener != null) {
                    chooseListener.cancleClick();
                }
                break;
            case R.id.tv_ok:
                if (chooseListener != null) {
                    chooseListener.confirmClick();
                }
                break;
            default:
                break;
        }
    }

    public interface ChooseListener {
        void confirmClick();

        void cancleClick();
    }
}
