/*
 * Shows a centered copy or delete choice from the dialog_copy_delete layout and hands the caller's
 * data back for whichever option is tapped. The caller stores a string and three ints through
 * getCopyStrAndDeleteCId before the tap. A tap dismisses the dialog first, then passes the stored
 * string to onCopyClick or the three ints to onDeleteClick.
 */
package com.obdafen.sc.scteacher.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;

public class CopyDeleteDialog extends CustomDialog implements View.OnClickListener {
    private TextView tvCopy, tvDelete;
    private OnCopyDeleteClickListener onCopyDeleteClickListener;
    private String str;
    private int cId;
    private int commentPos;
    private int childPos;

    public CopyDeleteDialog(Context context, OnCopyDeleteClickListener onCopyDeleteClickListener) {
        super(context, Gravity.CENTER, 0, AnimationDirection.VERTICLE);
        setContentView(R.layout.dialog_copy_delete);
        this.onCopyDeleteClickListener = onCopyDeleteClickListener;
        bindViews();
        setListeners();
    }

    private void bindViews() {
        tvCopy = (TextView) findViewById(R.id.tv_copy);
        tvDelete = (TextView) findViewById (R.id.tv_delete);
    }

    /**
     * Only stores the values and returns nothing. They stay until the next call, so one instance
     * can be reused across items; if it is never called, copy receives null and delete receives 0,
     * 0, 0.
     */
    public void getCopyStrAndDeleteCId(String str, int cId, int commentPos, int childPos) {
        this.str = str;
        this.cId = cId;
        this.commentPos = commentPos;
        this.childPos = childPos;
    }

    private void setListeners() {
        tvCopy.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_copy:
                // Dismissing before the callback means the listener runs with the dialog already
                // closed.
                dismiss();
                if (onCopyDeleteClickListener != null) {
                    onCopyDeleteClickListener.onCopyClick(str);
                }
                break;
            case R.id.tv_delete:
                dismiss();
                if (onCopyDeleteClickListener != null) {
                    onCopyDeleteClickListener.onDeleteClick(cId, commentPos, childPos);
                }
                break;
            default:
                break;
        }
    }

    public interface OnCopyDeleteClickListener {
        void onCopyClick(String str);
        void onDeleteClick(int cId, int commentPos, int childPos);
    }
}
