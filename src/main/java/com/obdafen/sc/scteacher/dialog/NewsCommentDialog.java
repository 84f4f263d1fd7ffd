/*
 * Provides a bottom-anchored comment sheet with an edit box, a send button, a remaining-character
 * hint and an optional anonymous switch. The constructor's isAnony flag decides once whether the
 * anonymous label and switch are visible. Toggling the switch forwards its state to
 * IsAnonyCheckListener, and a TextWatcher updates the hint as the text changes. Send taps go to
 * OnSendClickListener. Callers reach the views through getters and can call showKeyboard to focus
 * the input.
 */
package com.obdafen.sc.scteacher.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.view.SwitchButton;

public class NewsCommentDialog extends CustomDialog implements View.OnClickListener {
    private EditText etComment;
    private TextView tvNumHit, btnSend, tvAnony;
    private OnSendClickListener onSendClickListener;
    private IsAnonyCheckListener isAnonyCheckListener;
    /**
     * Set at construction and not changed anywhere here, so switch visibility is decided only
     * once.
     */
    private boolean mIsAnony;
    private SwitchButton sbAnony;

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.onSendClickListener = onSendClickListener;
    }

    public void setIsAnonyCheckListener(IsAnonyCheckListener isAnonyCheckListener) {
        this.isAnonyCheckListener = isAnonyCheckListener;
    }

    public NewsCommentDialog(Context context, boolean isAnony) {
        super(context, Gravity.BOTTOM, 0, AnimationDirection.VERTICLE);
        setContentView(R.layout.dialog_comment);
        mIsAnony = isAnony;
        bindView();
        initData();
        setListeners();
    }

    private void bindView() {
        etComment = (EditText) findViewById(R.id.et_comment);
        tvNumHit = (TextView) findViewById(R.id.tv_num_hit);
        btnSend = (TextView) findViewById(R.id.tv_send);
        tvAnony = (TextView) findViewById(R.id.tv_anony);
        sbAnony = (SwitchButton) findViewById (R.id.sb_anony);
    }

    private void initData() {
        if (mIsAnony) {
            tvAnony.setVisibility(View.VISIBLE);
            sbAnony.setVisibility(View.VISIBLE);
        } else {
            tvAnony.setVisibility(View.GONE);
            sbAnony.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        btnSend.setOnClickListener(this);
        // Forwards the switch's new checked state; the boolean that isAnonyCheck returns is
        // discarded.
        sbAnony.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isAnonyCheckListener != null) {
                    isAnonyCheckListener.isAnonyCheck(b);
                }
            }
        });

        etComment.addTextChangedListener(new TextWatcher() {
            // Set in beforeTextChanged and read in afterTextChanged, which measures its length
            // against the 500 limit.
            CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 剩余可输入字数，最多500字
                int length = 500 - temp.length();
                // An empty temp shows the hint, but the later check overrides it: with 0
                // characters, length is 500, which is above 20, so the hint ends up hidden.
                if (temp.length() == 0) {
                    tvNumHit.setVisibility(View.VISIBLE);
                } else {
                    tvNumHit.setVisibility(View.GONE);
                }
                // This check runs last, so it decides the final visibility. The hint shows only
                // when 20 or fewer characters remain, drawn in red.
                if (length <= 20) {
                    tvNumHit.setVisibility(View.VISIBLE);
                    // Example: if temp holds 485 characters, length is 15 and the hint shows 15. A
                    // negative value would be shown as is.
                    tvNumHit.setText(Html.fromHtml("<p><font color=\"#ff0000\">" + length + "</p>"));
                } else {
                    tvNumHit.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Gives callers the input box so they can read or clear the typed text.
     */
    public EditText getEtComment() {
        return etComment;
    }

    public TextView getBtnSend() {
        return btnSend;
    }

    public SwitchButton getAnonyBtn() {
        return sbAnony;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send:
                // Send only notifies the listener; reading the text and closing the dialog are
                // left to it.
                onSendClickListener.onClickSend();
                break;
            default:
                break;
        }
    }

    public interface OnSendClickListener {
        void onClickSend();
    }

    /**
     * Makes the edit box focusable, focuses it and asks the input method service to show the soft
     * keyboard for it, with flag 0 meaning no extra options.
     */
    public void showKeyboard () {
        if (etComment != null) {
            etComment.setFocusable(true);
            etComment.setFocusableInTouchMode(true);
            etComment.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) etComment.getContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(etComment, 0);
        }
    }

    public interface IsAnonyCheckListener {
        boolean isAnonyCheck(boolean b);
    }
}
