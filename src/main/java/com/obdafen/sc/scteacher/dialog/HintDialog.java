/*
 * Shows a centered message with one confirm button from dialog_hint, with both texts passed to the
 * constructor. Construction finds the views, attaches the click handler and sets the text, in that
 * order. A tap on the button calls confirmClick when a listener is set. The dialog stays open
 * unless the listener closes it.
 */
package com.obdafen.sc.scteacher.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;

/**
 * 只有确定的dialog
 */

public class HintDialog extends CustomDialog implements View.OnClickListener {
    private TextView tvContent, tvOK;
    private ChooseListener chooseListener;

    public void setChooseListener(ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }
    public HintDialog(Context context, String content, String okStr) {
        super(context, Gravity.CENTER, 0, AnimationDirection.VERTICLE);
        setContentView(R.layout.dialog_hint);
        bindView();
        setListeners();
        initData(content, okStr);
    }

    private void bindView() {
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvOK = (TextView) findViewById(R.id.tv_ok);
    }

    private void setListeners() {
        tvOK.setOnClickListener(this);
    }

    private void initData( String content, String okStr) {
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
            default:
                break;
        }
    }

    /**
     * A type separate from ChooseDialog.ChooseListener, with only confirmClick because this dialog
     * has no cancel button.
     */
    public interface ChooseListener {
        void confirmClick();

    }
}
