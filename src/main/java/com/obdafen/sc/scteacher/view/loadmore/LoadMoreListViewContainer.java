/*
 * Reacts when scrolling comes to rest with the last data row showing. It either starts a load at
 * once or, with autoLoadMore off, shows a tap prompt in the footer. isLoading blocks a second load
 * until loadMoreFinish clears it, and hasMore false blocks all loads. The footer exists only after
 * useDefaultFooter, which needs onFinishInflate to have set listView. Without the footer,
 * showFooter does nothing but loading still works.
 */
package com.obdafen.sc.scteacher.view.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdafen.sc.scteacher.view.loadmore.handler.LoadMoreHandler;

/**
 * 包住一个 ListView（XML 中的第一个子 View）：列表停在最后一项时调用 LoadMoreHandler，
 * 底部提示显示“加载中”、“没有更多了”等状态，状态由调用方的 loadMoreFinish 决定。
 * 一次加载开始后，直到下一次 loadMoreFinish 之前不会再次加载；hasMore 为 false 时不再加载。
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {

    private ListView listView;
    private LoadMoreHandler loadMoreHandler;
    private boolean autoLoadMore = true;
    private boolean isLoading;
    private boolean hasMore = true;
    private boolean lastItemVisible;

    private View footerContent;
    private ProgressBar footerProgress;
    private TextView footerText;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first inflated child must be a ListView; otherwise the cast fails. A container built
        // in code is never inflated, so listView stays unset.
        listView = (ListView) getChildAt(0);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checking only on idle means a fling past the end asks for a load once, when it
                // stops, not on every scroll frame.
                if (scrollState == SCROLL_STATE_IDLE && lastItemVisible) {
                    onReachBottom();
                }
            }

            // Example: 10 data rows plus the footer give totalItemCount 11. With rows 3 to 9 on
            // screen, 3 + 7 = 10 ≥ 10 holds even though the footer itself is off screen.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // the footer counts as an item, so the last data row being shown is enough
                lastItemVisible = firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }
        });
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /**
     * Adds the footer that shows the load state under the last row. It is added as not
     * selectable, so the list's item clicks never reach it.
     */
    @Override
    public void useDefaultFooter() {
        Context context = getContext();
        // At density 2 this is 24 px, so the gap between spinner and text is 12 px and the spinner
        // is 36 px square.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        FrameLayout footer = new FrameLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(0, padding, 0, padding);
        footerProgress = new ProgressBar(context);
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        LayoutParams progressParams = new LayoutParams(size, size);
        progressParams.rightMargin = padding / 2;
        content.addView(footerProgress, progressParams);
        footerText = new TextView(context);
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        footerText.setTextColor(Color.parseColor("#999999"));
        content.addView(footerText);
        footer.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // Tapping the footer goes through the same gate as reaching the bottom. This is how a load
        // starts when autoLoadMore is off.
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tryToPerformLoadMore();
            }
        });
        footerContent = content;
        listView.addFooterView(footer, null, false);
        // While more pages remain, the footer starts blank but keeps its height. If loadMoreFinish
        // already reported no more pages, it starts with that message.
        showFooter(false, hasMore ? null : "没有更多了");
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        this.loadMoreHandler = handler;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        // Clearing isLoading lets the next bottom reach start a load. emptyResult only chooses the
        // message when hasMore is false.
        isLoading = false;
        this.hasMore = hasMore;
        if (hasMore) {
            showFooter(false, null);
        } else {
            showFooter(false, emptyResult ? "暂无更多数据" : "没有更多了");
        }
    }

    private void onReachBottom() {
        if (autoLoadMore) {
            tryToPerformLoadMore();
        } else if (hasMore && !isLoading) {
            showFooter(false, "点击加载更多");
        }
    }

    private void tryToPerformLoadMore() {
        if (isLoading || !hasMore) {
            return;
        }
        isLoading = true;
        showFooter(true, "加载中...");
        // With no handler set, isLoading stays true and the footer keeps showing loading until
        // loadMoreFinish is called.
        if (loadMoreHandler != null) {
            loadMoreHandler.onLoadMore(this);
        }
    }

    /**
     * @param text null hides the footer's content but keeps its room
     */
    private void showFooter(boolean loading, String text) {
        if (footerContent == null) return;
        footerContent.setVisibility(text == null ? INVISIBLE : VISIBLE);
        // GONE drops the spinner's space, so a message shown alone stays centred.
        footerProgress.setVisibility(loading ? VISIBLE : GONE);
        // A null text leaves the old text in place, hidden with its container.
        if (text != null) {
            footerText.setText(text);
        }
    }
}
