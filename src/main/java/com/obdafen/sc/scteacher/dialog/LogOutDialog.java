/*
 * Shows a centered notice with a single confirm button built from dialog_logout, with its message
 * and button label given to the constructor. A tap on the button calls confirmClick on the
 * listener set through setLogOutListener; with no listener set, nothing happens.
 */
package com.obdafen.sc.scteacher.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;

public class LogOutDialog extends CustomDialog implements View.OnClickListener{
    private TextView mOk;
    private TextView mContent;
    private LogOutListener logOutListener;

    public void setLogOutListener(LogOutListener logOutListener) {
        this.logOutListener = logOutListener;
    }

   /**
    * mContent shows the content text and mOk shows the button text. Only the OK view gets a click
    * listener.
    */
   public LogOutDialog(Context context, String content, String okStr){
        super(context, Gravity.CENTER, 0, AnimationDirection.VERTICLE);
        setContentView(R.layout.dialog_logout);
        bindView();
        setListeners();
        initData(content, okStr);
    }

    private void bindView(){
       mContent = (TextView)findViewById(R.id.tv_logout_content);
       mOk = (TextView)findViewById(R.id.tv_logout_ok);
    }

    private void setListeners(){
       mOk.setOnClickListener(this);
    }

    private void initData(String content, String okStr){
       mContent.setText(content);
       mOk.setText(okStr);
    }

    @Override
    public void onClick(View view) {
        // One test covers both conditions: a matching id with no listener, or a click on any other
        // view, is ignored. The dialog stays open for the listener to deal with.
        if(view.getId() == R.id.tv_logout_ok && logOutListener != null){
            logOutListener.confirmClick();
        }
    }

    public interface LogOutListener {
        void confirmClick();
    }
}
