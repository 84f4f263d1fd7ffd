/*
 * Displays one web page with JavaScript enabled under a title supplied by the caller. initData
 * reads the "url" and "title" intent extras, falling back to a bundled asset page when no url is
 * given. It loads the page into the WebView that bindViews set up, so bindViews must run first;
 * the back view simply closes the activity.
 */
package com.obdafen.sc.scteacher.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;

public class JustWebActivity extends BaseActivity {

    private WebView aboutUs;
    /**
     * Replaced in initData by the "url" extra. If that extra is absent this default page stays.
     */
    private String aboutUsUrl = "file:///android_asset/appabout.html";
    private TextView text_title;
    private String title = "";
    @Override
    protected void bindViews() {
        aboutUs = (WebView) findViewById(R.id.about_us_html);
        text_title = (TextView) findViewById(R.id.title);
        aboutUs.getSettings().setJavaScriptEnabled(true);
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
            if (getIntent().getStringExtra("url") != null) {
                aboutUsUrl = getIntent().getStringExtra("url");
            }
            // Unlike the url, the title has no fallback, so a missing extra leaves the null that
            // getStringExtra returns.
            title = getIntent().getStringExtra("title");
            text_title.setText(title);
            aboutUs.loadUrl(aboutUsUrl);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_about_us_html;
    }

}
