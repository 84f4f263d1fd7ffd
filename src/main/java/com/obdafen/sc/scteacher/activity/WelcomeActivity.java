/*
 * Runs the splash screen. It configures the analytics agent and creates the local database, then
 * after a 3000 ms delay opens either the guide (first launch) or the main screen and finishes
 * itself. The first-launch flag is read once before the delay and set when the guide is shown, so
 * each later launch goes straight to main.
 */
package com.obdafen.sc.scteacher.activity;

import android.os.Handler;

import com.umeng.analytics.MobclickAgent;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.db.DataDaoUtil;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.Const;

/**
 * the first page
 */
public class WelcomeActivity extends BaseActivity {

    private boolean fristEnter;  // whether the user has entered the app before
    private Handler handler = new Handler(); // runs the delayed hand-off; cleared when the splash is destroyed

    @Override
    protected void bindViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(true);
        MobclickAgent.setDebugMode( false );

        // The DAO helper gets this context before the static database creation call runs.
        DataDaoUtil.getInstance(this);
        DataDaoUtil.createDateDB(Const.DBS);

        fristEnter = SCPreferences.getInstance().getFristEnter();
        // The flag was read before posting, so the runnable uses the value from launch time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A false flag means first launch. It is stored as true before the guide opens so
                // the guide is shown only once.
                if (!fristEnter) {
                    SCPreferences.getInstance().setFristEnter(true);
                    ActivityUtil.toGuideActivity(WelcomeActivity.this);
                    finish();
                } else {
                    ActivityUtil.toMainActivity(WelcomeActivity.this);
                    finish();
                }
            }
        }, 3000);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before the delay ends opens no next screen.
        handler.removeCallbacksAndMessages(null);
    }
}
