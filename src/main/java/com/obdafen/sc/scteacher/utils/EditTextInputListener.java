/*
 * Keeps a button's background in step with one, two or three text fields. Each constructor stores
 * the fields it gets and registers one shared watcher on each. After any edit, the watcher
 * re-checks all stored fields and gives the button dialog_btn_normal when each has text left after
 * trimming, bg_unclickable otherwise. Only the background changes; enabled state is never set, and
 * nothing is set until the first edit.
 */
package com.obdafen.sc.scteacher.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.obdafen.sc.scteacher.R;

public class EditTextInputListener {
    private EditText et1;
    /**
     * A null field tells afterTextChanged how many inputs to check: et2 is set by the two- and
     * three-field constructors, et3 only by the three-field one.
     */
    private EditText et2;
    private EditText et3;
    private Button btn;


    public EditTextInputListener(EditText et1, Button btn) {
        this.et1 = et1;
        this.btn = btn;
        // One watcher serves every field because afterTextChanged ignores which field changed and
        // re-reads them all.
        TextChange textChange = new TextChange();
        et1.addTextChangedListener(textChange);
    }

    public EditTextInputListener(EditText et1, EditText et2, Button btn) {
        this.et1 = et1;
        this.et2 = et2;
        this.btn = btn;
        TextChange textChange = new TextChange();
        et1.addTextChangedListener(textChange);
        et2.addTextChangedListener(textChange);
    }

    public EditTextInputListener(EditText et1, EditText et2, EditText et3, Button btn) {
        this.et1 = et1;
        this.et2 = et2;
        this.et3 = et3;
        this.btn = btn;
        TextChange textChange = new TextChange();
        et1.addTextChangedListener(textChange);
        et2.addTextChangedListener(textChange);
        et3.addTextChangedListener(textChange);
    }

    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Branch is chosen by which fields are null. For example, with two fields holding "ab"
            // and "  ", trim leaves lengths 2 and 0, so the button gets bg_unclickable.
            if (et2 == null && et3 == null) {
                if (et1.getText().toString().trim().length() > 0) {
                    btn.setBackgroundResource(R.drawable.dialog_btn_normal);
                } else {
                    btn.setBackgroundResource(R.drawable.bg_unclickable);
                }
            } else if (et2 != null && et3 == null) {
                if (et1.getText().toString().trim().length() > 0 && et2.getText().toString().trim().length() > 0) {
                    btn.setBackgroundResource(R.drawable.dialog_btn_normal);
                } else {
                    btn.setBackgroundResource(R.drawable.bg_unclickable);
                }
            } else if (et2 != null && et3 != null) {
                if (et1.getText().toString().trim().length() > 0 &&
                        et2.getText().toString().trim().length() > 0 &&
                        et3.getText().toString().trim().length() > 0) {
                    btn.setBackgroundResource(R.drawable.dialog_btn_normal);
                } else {
                    btn.setBackgroundResource(R.drawable.bg_unclickable);
                }
            }
        }
    }


}
