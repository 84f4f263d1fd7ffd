package com.obdafen.sc.scteacher.activity.aboutMineActivity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.BaseActivity;

/**
 * 会员资源（论文、会议纪要、信息）详情：显示 ActivityUtil 传入的 "url" 页面。
 */
public class MemberResourcesWebActivity extends BaseActivity {

    private WebView webView;
    private TextView text_title;

    @Override
    protected int setLayout() {
        return R.layout.activity_about_us_html;
    }

    @Override
    protected void bindViews() {
        webView = (WebView) findViewById(R.id.about_us_html);
        text_title = (TextView) findViewById(R.id.title);
        webView.getSettings().setJavaScriptEnabled(true);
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
        text_title.setText("会员资源");
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
