/*
 * Runs the app under Robolectric from its launcher to the main screen and prints what it shows.
 * The server address is copied into sc.base_url and ApiClient's sInstance is cleared before any
 * screen starts. Each later screen is built from the intent its previous screen started, so the
 * steps follow the app's own navigation: welcome, then guide, then main. The run ends by waiting
 * until the news tabs and list have data, then prints the tab titles and the titles of the rows
 * that are laid out.
 */
package com.obdafen.sc.scteacher;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.obdafen.sc.scteacher.activity.GuideActivity;
import com.obdafen.sc.scteacher.activity.MainActivity;
import com.obdafen.sc.scteacher.activity.WelcomeActivity;
import com.obdafen.sc.scteacher.network.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command (not part of the test suite): starts the app in its host as Android does,
 * SCTeacherApplication then the launcher, against the server at -Dsc.server (default http://127.0.0.1:8080/),
 * follows it to the main screen and prints what the home page shows.
 */
public class StartApp extends AppTest {

    @Test
    public void run() throws Exception {
        // The sc.server property wins when given; otherwise the local default is used.
        System.setProperty("sc.base_url", System.getProperty("sc.server", "http://127.0.0.1:8080/"));
        clear(ApiClient.class, "sInstance");
        WelcomeActivity welcome = start(WelcomeActivity.class);
        System.out.println("launcher: " + welcome.getClass().getSimpleName());
        // Three seconds of main-looper time are run so that work the launcher scheduled with a
        // delay, such as starting its next screen, takes place before next reads the started
        // intent.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // next returns the intent the welcome screen started, so the guide is built with the same
        // extras the app passed.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next(welcome, GuideActivity.class)).setup().get();
        System.out.println("first run: " + guide.getClass().getSimpleName());
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_view_pager);
        // Moving to index 2 and idling lets the pager lay out that page before its last child is
        // clicked to leave the guide.
        pages.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        pages.getChildAt(pages.getChildCount() - 1).performClick();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next(guide, MainActivity.class)).setup().get();
        System.out.println("then: " + main.getClass().getSimpleName() + " against " + System.getProperty("sc.base_url"));
        final TabLayout tabs = (TabLayout) main.findViewById(R.id.tl_news_tabs);
        // Polls until three tabs exist and the news list has at least one row, so the prints below
        // show loaded data rather than an empty list.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getTabCount() == 3 && main.findViewById(R.id.lv_news) != null
                        && ((ListView) main.findViewById(R.id.lv_news)).getCount() > 0;
            }
        });
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("news tab: " + tabs.getTabAt(i).getText());
        }
        ListView news = (ListView) main.findViewById(R.id.lv_news);
        // Only laid-out children are visited, so rows beyond the screen are not printed; rows
        // without a title view are skipped.
        for (int i = 0; i < news.getChildCount(); i++) {
            TextView title = (TextView) news.getChildAt(i).findViewById(R.id.tv_news_title);
            if (title != null) {
                System.out.println("  " + title.getText());
            }
        }
    }
}
