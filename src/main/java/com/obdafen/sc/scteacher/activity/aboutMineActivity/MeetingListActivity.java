/*
 * Shows the user's meetings in three swipeable tabs (all, to attend, attended), each backed by its
 * own MeetingListFragment. Every fragment receives its tab index as a "page" argument, so the
 * fragment decides what each tab lists.
 */
package com.obdafen.sc.scteacher.activity.aboutMineActivity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.BaseActivity;
import com.obdafen.sc.scteacher.adapter.TabPagerAdapter;
import com.obdafen.sc.scteacher.fragment.BaseFragment;
import com.obdafen.sc.scteacher.fragment.MeetingListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的会议
 *
 */

public class MeetingListActivity extends BaseActivity {


    private TabLayout tab_title;
    private ViewPager viewpager;
    private List<String> tabList;
    private List<BaseFragment> frags;
    private TabPagerAdapter tabPagerAdapter;

    @Override
    protected void bindViews() {
        tab_title = (TabLayout) findViewById(R.id.tab_title);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        tabList = new ArrayList<>();
        tabList.add("全部");
        tabList.add("待参会");
        tabList.add("已参会");
        frags = new ArrayList<>();
        // The fragment at index i gets page=i, so the fragments stay in the same order as the
        // titles; for example "待参会" gets page 1.
        for (int i = 0; i < tabList.size(); i++) {
            BaseFragment fragment = new MeetingListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("page", i);
            fragment.setArguments(bundle);
            frags.add(fragment);
        }
        tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), frags, tabList);
        viewpager.setAdapter(tabPagerAdapter);
        // With the limit equal to the tab count, all three fragments stay alive while the user
        // switches tabs, so they are not recreated.
        viewpager.setOffscreenPageLimit(tabList.size());
        // This is called after setAdapter so the tabs are built from the pager's pages.
        tab_title.setupWithViewPager(viewpager);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_meeting_list;
    }


}
