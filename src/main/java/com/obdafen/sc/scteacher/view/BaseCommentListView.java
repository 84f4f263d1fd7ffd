/*
 * Abstract LinearLayout base whose constructors pass straight to the superclass. Subclasses must
 * supply a row view for a given position through getView.
 */
package com.obdafen.sc.scteacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseCommentListView extends LinearLayout
{   

    public BaseCommentListView(Context context)
    {
        super(context);
    }

    public BaseCommentListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BaseCommentListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public abstract View getView(int position);

}
