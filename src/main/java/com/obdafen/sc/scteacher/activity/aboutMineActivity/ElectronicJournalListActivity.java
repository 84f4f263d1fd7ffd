/*
 * Builds a two-tab pager of journal lists. Each tab title gets one ElectronicJournalListFragment,
 * which receives its 1-based position under the key "page". The fragments and titles go into a
 * TabPagerAdapter that is linked to the TabLayout.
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
import com.obdafen.sc.scteacher.fragment.ElectronicJournalListFragment;

import java.util.ArrayList;
import java.util.List;

public class ElectronicJournalListActivity extends BaseActivity{

    private TabLayout tablayout;
    private ViewPager viewpager;
    private List<String> tabList;
    private List<BaseFragment> frags;
    private TabPagerAdapter tabPagerAdapter;

    @Override
    protected void bindViews() {
        tablayout = (TabLayout) findViewById(R.id.tablayout);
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
        tabList.add("中国教育学刊");
        tabList.add("未来教育家");

        frags = new ArrayList<>();
        // Titles and fragments are built in the same order, so fragment i pairs with title i.
        // "page" is i + 1, so the first tab gets 1 and the second gets 2.
        for (int i=0;i<tabList.size();i++){
            BaseFragment fragment = new ElectronicJournalListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("page", i + 1);
            fragment.setArguments(bundle);
            frags.add(fragment);
        }
        tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), frags, tabList);
        viewpager.setAdapter(tabPagerAdapter);
        // Called after setAdapter, so the tabs are built from the adapter that is already set.
        tablayout.setupWithViewPager(viewpager);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_electronic_journal_list;
    }
}
