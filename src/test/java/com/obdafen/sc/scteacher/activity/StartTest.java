/*
 * Launches the welcome screen twice: the first launch must lead to GuideActivity and leave
 * getFristEnter true, and the second must lead to MainActivity.
 */
package com.obdafen.sc.scteacher.activity;

import com.obdafen.sc.scteacher.AppTest;
import com.obdafen.sc.scteacher.preferences.SCPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void firstRunGoesToGuideThenLaterRunsToMain() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // Runs main-thread tasks due within three seconds before the next screen is checked.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        next(welcome, GuideActivity.class);
        assertTrue(welcome.isFinishing());
        assertTrue(SCPreferences.getInstance().getFristEnter());
        // usage analytics started a session with the manifest's app key
        assertNotNull(welcome.getSharedPreferences("umeng_general_config", 0).getString("session_id", null));

        // Nothing is reset between launches, so this run sees the state the first one stored.
        WelcomeActivity again = start(WelcomeActivity.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        next(again, MainActivity.class);
    }
}
