/*
 * A banner that shows one page per list item in a ViewPager, with a row of dots drawn over its
 * bottom edge. setPages builds the adapter and the dots from the same list, and
 * notifyDataSetChanged rebuilds both after the caller refills that list. Each page change re-marks
 * the selected dot. The auto-turn task runs on this view's message queue and reposts itself until
 * stopTurning removes it.
 */
package com.obdafen.sc.scteacher.view.carousel;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdafen.sc.scteacher.view.carousel.holder.CBViewHolderCreator;
import com.obdafen.sc.scteacher.view.carousel.holder.CarouselBannerViewHolder;
import com.obdafen.sc.scteacher.view.carousel.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每页由 holder 创建，startTurning 后按间隔自动翻页（到最后一页后回到第一页），
 * stopTurning 停止；底部圆点指示当前页；点击某页时报告其位置。
 */
public class CarouselBanner<T> extends FrameLayout {

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final List<ImageView> indicators = new ArrayList<>();
    private CBViewHolderCreator<? extends CarouselBannerViewHolder> holderCreator;
    private List<T> datas;
    private int[] indicatorRes;
    private OnItemClickListener onItemClickListener;
    private long turningTime;

    /**
     * Advances one page with smooth scrolling and wraps at the end. With 3 pages and page 2 shown,
     * (2 + 1) % 3 = 0, so it returns to the first page. With 0 or 1 pages it only reposts, so the
     * loop keeps running without moving.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            postDelayed(turnTask, turningTime);
        }
    };

    public CarouselBanner(Context context) {
        this(context, null);
    }

    public CarouselBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager is added before the dot row, so the FrameLayout draws the dots on top of the
        // pages.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = dp(8);
        addView(indicatorLayout, params);
        // onPageSelected fires for both auto turns and swipes, so the dots follow either.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators();
            }
        });
    }

    /**
     * The list is kept, not copied: the caller refills it and then calls notifyDataSetChanged.
     */
    public void setPages(CBViewHolderCreator<? extends CarouselBannerViewHolder> holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
        // A new adapter is set on every call. The dots are built afterwards so their count matches
        // the list just stored.
        viewPager.setAdapter(new BannerPagerAdapter());
        buildIndicators();
    }

    public void notifyDataSetChanged() {
        if (viewPager.getAdapter() != null) {
            // getItemPosition returns POSITION_NONE, so every live page is destroyed and created
            // again from the current list contents.
            viewPager.getAdapter().notifyDataSetChanged();
        }
        buildIndicators();
    }

    /**
     * @param indicatorRes {selected, unselected}
     */
    public void setPageIndicator(int[] indicatorRes) {
        // Index 0 is used for the current page's dot and index 1 for all other dots. No dots
        // appear until both this array and the pages are set.
        this.indicatorRes = indicatorRes;
        buildIndicators();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void startTurning(long turningTime) {
        // Clearing any pending task first keeps a second call from starting a second chain of
        // turns. turningTime is the postDelayed delay in milliseconds.
        stopTurning();
        this.turningTime = turningTime;
        postDelayed(turnTask, turningTime);
    }

    public void stopTurning() {
        removeCallbacks(turnTask);
    }

    private void buildIndicators() {
        indicatorLayout.removeAllViews();
        indicators.clear();
        // With either value missing the dot row stays empty, and updateIndicators then has nothing
        // to loop over.
        if (indicatorRes == null || datas == null) return;
        for (int i = 0; i < datas.size(); i++) {
            ImageView point = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each dot gets 3dp on both sides, so neighbouring dots sit 6dp apart.
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicatorLayout.addView(point, params);
            indicators.add(point);
        }
        updateIndicators();
    }

    private void updateIndicators() {
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setImageResource(i == viewPager.getCurrentItem() ? indicatorRes[0] : indicatorRes[1]);
        }
    }

    private int dp(int value) {
        // The result is truncated by the cast. At density 1.5, dp(3) = 4.5 becomes 4 px. At
        // density 2, dp(8) = 16 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null list gives 0 pages, so the pager shows nothing.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself, so identity is the
            // whole check.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Every page gets its own holder, because a holder keeps the view it created.
            CarouselBannerViewHolder holder = holderCreator.createHolder();
            View view = holder.createView(container.getContext());
            holder.updateUI(container.getContext(), position, datas.get(position));
            // The position is captured when the page is created. After a refill, the page is
            // rebuilt and captures its new position.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // pages are rebuilt from the refilled list
            return POSITION_NONE;
        }
    }
}
