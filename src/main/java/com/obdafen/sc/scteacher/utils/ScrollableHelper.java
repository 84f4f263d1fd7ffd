/*
 * Holds the most recently registered scrollable container and reports whether its view can still
 * scroll up. The sticky-tab layout asks this before pulling its header back down.
 */
package com.obdafen.sc.scteacher.utils;

import android.view.View;

/**
 * 首页吸顶布局用: 记录当前页面里可滚动的列表, 判断它是否滚到了顶部
 */
public class ScrollableHelper {

    private ScrollableContainer mCurrentScrollableContainer;

    public interface ScrollableContainer {
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.mCurrentScrollableContainer = scrollableContainer;
    }

    /**
     * 当前列表是否在顶部 (没有列表时算在顶部)
     */
    public boolean isTop() {
        if (mCurrentScrollableContainer == null) {
            return true;
        }
        View scrollableView = mCurrentScrollableContainer.getScrollableView();
        // canScrollVertically(-1) asks whether there is content above; false means the list is at
        // its top, and a container with no view counts the same.
        return scrollableView == null || !scrollableView.canScrollVertically(-1);
    }
}
