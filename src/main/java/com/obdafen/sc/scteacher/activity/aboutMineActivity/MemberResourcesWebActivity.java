/*
 * Web page activity that reuses JustWebActivity's loading and only sets the member resources
 * title.
 */
package com.obdafen.sc.scteacher.activity.aboutMineActivity;

import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.JustWebActivity;

/**
 * 会员资源（论文、会议纪要、信息）详情：显示 ActivityUtil 传入的 "url" 页面。
 */
public class MemberResourcesWebActivity extends JustWebActivity {

    @Override
    protected void initData() {
        // The title is written after the parent's initData, so this text is the last one set.
        super.initData();
        ((TextView) findViewById(R.id.title)).setText("会员资源");
    }
}
