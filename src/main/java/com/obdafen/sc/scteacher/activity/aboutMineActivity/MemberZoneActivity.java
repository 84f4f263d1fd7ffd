/*
 * Shows the member area: a header filled from a LogInModel passed as the serializable extra
 * "personalDataModel", plus four tabs that are each a MemberZoneFragment. The header shortens long
 * names and shows the nickname only when is_member is non-empty. It labels the membership as
 * individual or organisational based on member_type. The tab fragments are numbered from 1 when
 * they are created through the fragment factory.
 */
package com.obdafen.sc.scteacher.activity.aboutMineActivity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.BaseActivity;
import com.obdafen.sc.scteacher.adapter.TabPagerAdapter;
import com.obdafen.sc.scteacher.fragment.BaseFragment;
import com.obdafen.sc.scteacher.fragment.MemberZoneFragment;
import com.obdafen.sc.scteacher.model.LogInModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员专区
 *
 */
public class MemberZoneActivity extends BaseActivity {

    /**
     * This empty default is replaced in initData by the model from the intent.
     */
    private LogInModel personalDataModel = new LogInModel();

    private TextView user_name, user_nice_name;
    private TextView user_member, user_member_num;
    private RoundedImageView user_icon;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> tablist;
    private TabPagerAdapter tabPagerAdapter;
    private List<BaseFragment> fragments;


    @Override
    protected void bindViews() {
        user_name = (TextView) findViewById(R.id.user_name);
        user_nice_name = (TextView) findViewById(R.id.user_nice_name);
        user_member = (TextView) findViewById(R.id.user_member);
        user_member_num = (TextView) findViewById(R.id.user_member_num);
        user_icon = (RoundedImageView) findViewById(R.id.user_icon);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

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

        if (getIntent() != null) {
            personalDataModel = (LogInModel) getIntent().getSerializableExtra("personalDataModel");

            // Names longer than 8 characters are cut to their first 8 followed by "..."; a
            // 10-character name shows 8 characters plus "...", while an 8-character name shows
            // whole.
            if (personalDataModel.realname.length() > 8) {
                user_name.setText(personalDataModel.realname.substring(0, 8) + "...");
            } else {
                user_name.setText(personalDataModel.realname);
            }
            // Any non-empty is_member value, even "0", shows the nickname; otherwise the nickname
            // view keeps its layout default.
            if (!TextUtils.isEmpty(personalDataModel.is_member)) {
                if (personalDataModel.nickname.length() > 8) {
                    // The same 8-character cut applies here, inside parentheses.
                    user_nice_name.setText("(" + personalDataModel.nickname.substring(0, 8) + "...)");
                } else {
                    user_nice_name.setText("(" + personalDataModel.nickname + ")");
                }
            }

            //member_type   2为个人    其他为单位
            if ("2".equals(personalDataModel.member_type)) {
                user_member.setText("中国教育学会" + "  " + "个人会员");
            } else {
                user_member.setText("中国教育学会" + "  " + "单位会员");
            }
            user_member_num.setText("会员编号：" + personalDataModel.member_Num);
            // The avatar is loaded asynchronously through the shared ImageLoader singleton.
            ImageLoader.getInstance().displayImage(personalDataModel.head_url, user_icon);
        }

        tablist = new ArrayList<>();
        tablist.add("个人风采");
        tablist.add("会员下载");
        tablist.add("专享资源");
        tablist.add("信息公开");

        fragments = new ArrayList<>();
        for (int i = 0; i < tablist.size(); i++) {
            // The factory receives 1 to 4 rather than 0 to 3; for example, "信息公开" at index 3 is
            // created with 4.
            fragments.add(MemberZoneFragment.getInstance(i + 1));
        }

        tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tablist);
        viewPager.setAdapter(tabPagerAdapter);
        //保存已加载
        viewPager.setOffscreenPageLimit(tablist.size());

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_member_zone;
    }


}
