/*
 * Wraps ViewPager's touch handling so that an IllegalArgumentException from either method is
 * caught and the event is treated as unhandled instead of crashing.
 */
package com.obdafen.sc.scteacher.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片预览用的 ViewPager。PhotoView 双指缩放时 ViewPager 会抛出 IllegalArgumentException
 * (pointerIndex out of range)，这里吞掉该异常，手势照常交给图片。
 */
public class GFViewPager extends ViewPager {

    public GFViewPager(Context context) {
        super(context);
    }

    public GFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False means the pager does not intercept, so the event continues to the page's child
            // view.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False reports that this event was not consumed here.
            return false;
        }
    }
}
