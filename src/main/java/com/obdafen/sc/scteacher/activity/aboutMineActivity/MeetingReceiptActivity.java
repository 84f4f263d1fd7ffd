/*
 * Shows a receipt form web page whose URL comes in the "fromUrl" intent extra. JavaScript, zoom
 * controls and cache-first loading are turned on. The hardware back key first steps back through
 * the page history and closes the screen only when there is no page left to go back to.
 */
package com.obdafen.sc.scteacher.activity.aboutMineActivity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.BaseActivity;

public class MeetingReceiptActivity extends BaseActivity {
    private String fromUrl;
    private WebView webView;

    @Override
    protected void bindViews() {
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        // A cached copy is used whenever one exists, even if it is stale; the network is used only
        // on a cache miss.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity stays open while the page history still
        // has entries.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            fromUrl = getIntent().getStringExtra("fromUrl");
            webView.loadUrl(fromUrl);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_meeting_receipt;
    }
}
