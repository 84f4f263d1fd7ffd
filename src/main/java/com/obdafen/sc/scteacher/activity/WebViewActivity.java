/*
 * Shows a web page in a WebView, with the URL and toolbar title taken from intent extras.
 * JavaScript is enabled, links open inside the same view, a progress bar tracks loading, and the
 * back key steps through page history before leaving. When the screen was opened with the title
 * "测评", its destruction posts a sticky RefrestTestEvent with fresh set to true.
 */
package com.obdafen.sc.scteacher.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.event.RefrestTestEvent;

import org.greenrobot.eventbus.EventBus;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private ImageView leftBackIv;
    private TextView tvTitleCenter;
    private ProgressBar progressBar;
    private String webViewTitle;
    private String baseUrl;

    @Override
    protected void bindViews() {
        Intent mIntent = getIntent();
        baseUrl = mIntent.getStringExtra("webview_base_url");
        webViewTitle = mIntent.getStringExtra("webview_title");

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvTitleCenter = (TextView) findViewById(R.id.actionbar_center_text);
        leftBackIv = (ImageView) findViewById(R.id.actionbar_left_icon);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { // 覆盖WebView默认使用的浏览器或第三方软件加载页面的方法。
                view.loadUrl(url); // 使用当前WebView加载页面
                // Returning true tells the WebView the URL was handled, and the loadUrl call just
                // before it keeps navigation in this view.
                return true;
            }
        });

        //声明webSettings子类
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);  //启用js

        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 percent and otherwise shown with the current value, so
                // each new page load brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }else{
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

        });

    }

    @Override
    protected void initData() {
        tvTitleCenter.setText(webViewTitle);
        leftBackIv.setImageResource(R.drawable.icon_back);
        webView.loadUrl(baseUrl);
    }

    @Override
    protected void setListeners() {
        leftBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back icon closes the screen at once and skips the web history that
                // the back key walks through.
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 按返回键时回到上一个网页
        // The default back handling, which closes the screen, runs only once the WebView has no
        // earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_web_view_test;
    }


    @Override
    protected void onDestroy() {
        // Only the screen opened with this exact title posts the event, and the sticky post lets
        // subscribers that register later still get it.
        if(webViewTitle.equals("测评")){
            System.out.println("---------onDestroy------");
            RefrestTestEvent e = new RefrestTestEvent();
            e.setFresh(true);
            EventBus.getDefault().postSticky(e);
        }


        super.onDestroy();
    }
}
