package com.obdafen.sc.scteacher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obdafen.sc.scteacher.fragment.NewsFragment;

import java.util.List;

/**
 * 首页三个新闻tab的分页Adapter。标题集合由首页数据稍后填入，再调用 notifyDataSetChanged。
 */
public class IndexNewsAdapter extends FragmentPagerAdapter {

    private List<NewsFragment> fragments;
    private List<String> titles;

    public IndexNewsAdapter(FragmentManager fm, List<NewsFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // 标题还没有到达时显示空标题
        return position < titles.size() ? titles.get(position) : "";
    }
}
