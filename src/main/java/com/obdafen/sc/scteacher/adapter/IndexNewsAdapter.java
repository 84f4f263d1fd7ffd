/*
 * Pager adapter for the home news tabs that adds nothing to TabPagerAdapter and only narrows its
 * fragment list to NewsFragment.
 */
package com.obdafen.sc.scteacher.adapter;

import android.support.v4.app.FragmentManager;

import com.obdafen.sc.scteacher.fragment.NewsFragment;

import java.util.List;

/**
 * 首页三个新闻tab的分页Adapter。标题集合由首页数据稍后填入，再调用 notifyDataSetChanged。
 */
public class IndexNewsAdapter extends TabPagerAdapter {

    public IndexNewsAdapter(FragmentManager fm, List<NewsFragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}
