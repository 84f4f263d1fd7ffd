/*
 * Shows a centered success message with a confirm button and a separate close area, built from
 * dialog_success. Back presses and outside touches are disabled during construction, so the dialog
 * closes only if the listener closes it. Confirm calls confirmClick and the close area calls
 * cancle on the ChooseListener set later; with no listener, both taps do nothing.
 */
package com.obdafen.sc.scteacher.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;

/**
 * 通用成功提示dialog，不可取消
 */

public class SuccessDialog extends CustomDialog implements View.OnClickListener {
    private TextView tvContent, tvOK;
    /**
     * A RelativeLayout found under R.id.iv_cancel; onClick matches it by that same id.
     */
    private RelativeLayout cancel;
    private ChooseListener chooseListener;

    public void setChooseListener(ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

   public SuccessDialog(Context context, String content, String okStr) {
        super(context, Gravity.CENTER, 0, AnimationDirection.VERTICLE);
        setContentView(R.layout.dialog_success);
        // Set right after setContentView and before any show, so from its first display the dialog
        // cannot be dismissed by the back button or a tap outside.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        bindView();
        setListeners();
        initData(content, okStr);
    }

    private void bindView() {
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvOK = (TextView) findViewById(R.id.tv_ok);
        cancel = (RelativeLayout) findViewById (R.id.iv_cancel);
    }

    private void setListeners() {
        tvOK.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    private void initData(String content, String okStr) {
        tvContent.setText(content);
        tvOK.setText(okStr);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                if (chooseListener != null) {
                    chooseListener.confirmClick();
                }
                break;
            case R.id.iv_cancel:
                if (chooseListener != null) {
                    chooseListener.cancle();
                }
                break;
            default:
                break;
        }
    }

    public interface ChooseListener {
        void confirmClick();
        void cancle();
    }
}
