/*
 * Runs a page load; the container starts no other until loadMoreFinish.
 */
package com.obdafen.sc.scteacher.view.loadmore.handler;

import com.obdafen.sc.scteacher.view.loadmore.LoadMoreContainer;

/**
 * 加载下一页：列表滑到底部（或点击底部提示）时由容器调用。
 */
public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
