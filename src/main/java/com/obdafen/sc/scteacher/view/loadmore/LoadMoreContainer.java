package com.obdafen.sc.scteacher.view.loadmore;

import com.obdafen.sc.scteacher.view.loadmore.handler.LoadMoreHandler;

/**
 * 加载更多的容器：列表滑到底部时通知 LoadMoreHandler，调用方用 loadMoreFinish 报告这一页的结果。
 */
public interface LoadMoreContainer {

    void setAutoLoadMore(boolean autoLoadMore);

    void useDefaultFooter();

    void setLoadMoreHandler(LoadMoreHandler handler);

    /**
     * @param emptyResult true when nothing was loaded (no data, or the request failed)
     * @param hasMore     false ends paging until the next loadMoreFinish(.., true)
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);
}
