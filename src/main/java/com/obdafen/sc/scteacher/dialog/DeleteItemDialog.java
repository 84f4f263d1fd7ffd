/*
 * Shows a centered dialog with a single delete entry from dialog_delete_item and reports a tap to
 * a DeleteItemListener. The listener is attached through a setter after construction; a tap with
 * none set does nothing.
 */
package com.obdafen.sc.scteacher.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;

public class DeleteItemDialog extends CustomDialog implements View.OnClickListener {
    private TextView delete;
    /**
     * Optional; onClick checks it for null before calling it.
     */
    private DeleteItemListener deleteItemListener;
    
    public void setDeleteItemListener (DeleteItemListener deleteItemListener) {
        this.deleteItemListener = deleteItemListener;
    }
    
    /**
     * bindView() looks up the view and setListeners() attaches the click listener, so this call
     * order must stay. Swapping the calls would leave delete null.
     */
    public DeleteItemDialog (Context context) {
        super(context, Gravity.CENTER,0, AnimationDirection.VERTICLE);
        setContentView(R.layout.dialog_delete_item);
        bindView();
        setListeners();
    }
    
    private void bindView () {
        delete = (TextView) findViewById (R.id.tv_delete_item);
    }
    
    private void setListeners () {
        delete.setOnClickListener(this);
    }
    
    /**
     * The dialog is not dismissed here, so closing it after deleting is left to deleteItem.
     */
    @Override
    public void onClick (View view) {
        switch (view.getId()){
            case R.id.tv_delete_item:
                if (deleteItemListener != null) {
                    deleteItemListener.deleteItem();
                }
                break;
    
            default:break;
        }
    }
    
    /**
     * Single callback with no arguments; the caller must know which item the dialog was opened
     * for.
     */
    public interface DeleteItemListener {
        void deleteItem ();
    }
}
