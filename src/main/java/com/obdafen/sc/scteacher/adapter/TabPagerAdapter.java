/*
 * Fragment pager adapter that pairs the given fragment list with a title list. The page count
 * comes from the fragments alone, so the titles can lag behind.
 */
package com.obdafen.sc.scteacher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obdafen.sc.scteacher.fragment.BaseFragment;

import java.util.List;

/**
 * 带标题的Fragment分页Adapter（会员专区、我的会议、电子期刊列表、首页新闻tab）。
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<? extends BaseFragment> fragments;
    private List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<? extends BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same fragment object each time. FragmentPagerAdapter keeps created pages
        // attached in the FragmentManager.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing title gives an empty label, so pages can be shown before their titles are
        // filled in.
        return position < titles.size() ? titles.get(position) : "";
    }
}
