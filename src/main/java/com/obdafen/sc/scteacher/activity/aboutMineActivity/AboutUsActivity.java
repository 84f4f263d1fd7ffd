/*
 * Shows an about screen with three parts: a version line built from the installed package's
 * version name, an account line rendered from HTML, and a WebView loaded with a bundled agreement
 * page. A tap target opens a bundled about page through ActivityUtil. setListeners loads
 * service_agreement, which is only assigned in bindViews, so bindViews has to run first.
 */
package com.obdafen.sc.scteacher.activity.aboutMineActivity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.BaseActivity;
import com.obdafen.sc.scteacher.utils.ActivityUtil;

/**
 * “我的”——>“关于我们”和“用户协议”
 */

public class AboutUsActivity extends BaseActivity {
    private TextView app_versions, public_num;
    private WebView service_agreement;


    @Override
    protected void bindViews() {
        app_versions = (TextView) findViewById(R.id.app_versions);
        public_num = (TextView) findViewById(R.id.public_num);
        service_agreement = (WebView) findViewById(R.id.service_agreement);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the appabout.html page packaged in the app's assets in a separate web view
                // screen, with the given string as its title.
                ActivityUtil.toWebViewActivity(AboutUsActivity.this, "file:///android_asset/appabout.html", "了解三尺");

            }
        });
        // The agreement comes from the app's assets, so it loads without a network connection.
        service_agreement.loadUrl("file:///android_asset/apptreaty.html");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        app_versions.setText("中国教育学会 " + getVersionName());
        // getColor returns an int, and string concatenation writes it in decimal, so the font
        // color attribute receives that decimal number. Html.fromHtml then parses the markup into
        // styled text.
        String st = "公众号：（<font color=" + "'" + getResources().getColor(R.color.color_blue) + "'" +
                ">Sanchijiangtai</font>）";
        public_num.setText(Html.fromHtml(st));
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_about_us;
    }

    /**
     * Reads the versionName of this app's own package from PackageManager. A NameNotFoundException
     * is only printed.
     */
    private String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.versionName;
    }


}
