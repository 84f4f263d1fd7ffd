/*
 * Builds a loading dialog entirely in code: a centered vertical box with a spinner above the
 * message, on a transparent window so that only the box's dark background shows. Touches outside
 * do not dismiss it, while the back key keeps Dialog's default behavior.
 */
package com.obdafen.sc.scteacher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中弹框：转圈加上提示文字，点外部不消失。
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

        // 20 dp converted to pixels, e.g. density 3.0 gives 60 px of padding around the box and 30
        // px between the spinner and the text.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        // The 0xCC alpha is 204 of 255, about 80% opaque black.
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        TextView tvMessage = new TextView(context);
        tvMessage.setText(message);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setPadding(0, padding / 2, 0, 0);
        layout.addView(tvMessage);
        setContentView(layout);
    }
}
