/*
 * Web page activity that reuses JustWebActivity's loading and only replaces the title with the
 * become-member text.
 */
package com.obdafen.sc.scteacher.activity.aboutMineActivity;

import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.JustWebActivity;

/**
 * 成为会员：显示 ActivityUtil 传入的 "url" 页面（appmember.html）。
 */
public class BecomeMemberActivity extends JustWebActivity {

    @Override
    protected void initData() {
        // The title is written after the parent's initData, so this text is the last one set.
        super.initData();
        ((TextView) findViewById(R.id.title)).setText("成为会员");
    }
}
