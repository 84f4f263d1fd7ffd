/*
 * Shows a centered copy or delete choice from the same dialog_copy_delete layout, but its
 * callbacks carry no data, so the caller keeps track of which item is meant. showDialog decides on
 * each display whether the delete option and its divider appear, then shows the dialog. Each tap
 * dismisses first and then notifies the listener set through the setter, if there is one.
 */
package com.obdafen.sc.scteacher.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;

public class CopyOrDeleteDialog extends CustomDialog implements View.OnClickListener {
    private TextView tvCopy, tvDelete;
    private OnCopyDeleteClickListener onCopyDeleteClickListener;
    private View line;
    public void setOnCopyDeleteClickListener(OnCopyDeleteClickListener onCopyDeleteClickListener) {
        this.onCopyDeleteClickListener = onCopyDeleteClickListener;
    }
    public CopyOrDeleteDialog(Context context) {
        super(context, Gravity.CENTER, 0, AnimationDirection.VERTICLE);
        setContentView(R.layout.dialog_copy_delete);
        bindViews();
        setListeners();
    }

    private void bindViews() {
        tvCopy = (TextView) findViewById(R.id.tv_copy);
        tvDelete = (TextView) findViewById (R.id.tv_delete);
        // Divider between the two options. It is hidden and shown together with tvDelete, so no
        // stray line is left when delete is absent.
        line = findViewById (R.id.line);
    }

    private void setListeners() {
        tvCopy.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_copy:
                dismiss();
                if (onCopyDeleteClickListener != null) {
                    onCopyDeleteClickListener.onCopyClick();
                }
                break;
            case R.id.tv_delete:
                dismiss();
                if (onCopyDeleteClickListener != null) {
                    onCopyDeleteClickListener.onDeleteClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both branches set visibility because the same instance may be shown again with a different
     * choice.
     */
    public void showDialog(boolean hasDelete) {
        if (!hasDelete) {
            tvDelete.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            tvDelete.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
        show();
    }
    public interface OnCopyDeleteClickListener {
        void onCopyClick();
        void onDeleteClick();
    }
}
