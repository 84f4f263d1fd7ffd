/*
 * Tests the home page, the news tabs and the news article screen against AppTest's server. home()
 * builds MainActivity through a controller kept in main, so @After can tear it down, and waits
 * until the third tab has a title; newsList reaches each tab's list through the ViewPager's
 * adapter. Articles are opened either from a list row or through detail(), which builds the same
 * extras by hand, and shown() waits for the server's counters. Checks read rendered text, drawable
 * resource ids, the load-more footer, toasts, started intents and the server's db() records, and
 * waitUntil bridges every asynchronous reply.
 */
package com.obdafen.sc.scteacher;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obdafen.sc.scteacher.activity.LogInActivity;
import com.obdafen.sc.scteacher.activity.MainActivity;
import com.obdafen.sc.scteacher.activity.NewsDetailActivity;
import com.obdafen.sc.scteacher.activity.WebViewActivity;
import com.obdafen.sc.scteacher.fragment.IndexFragment;
import com.obdafen.sc.scteacher.fragment.NewsFragment;
import com.obdafen.sc.scteacher.preferences.SCPreferences;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home page, news tabs and a news article (jobs A1-A6, A8). */
public class HomeNewsTest extends AppTest {

    private ActivityController<MainActivity> main;

    @After
    public void destroyMain() {
        // Tests that destroy the activity themselves set main to null or replace it, so teardown
        // never destroys the same controller twice.
        if (main != null) main.pause().stop().destroy();
    }

    /** MainActivity with the home page drawn from the server's index. */
    private MainActivity home() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The third tab's title becomes non-empty only once the index reply has named the
                // tabs, which marks the home page as loaded.
                return ((TabLayout) main.get().findViewById(R.id.tl_news_tabs)).getTabAt(2).getText().length() > 0;
            }
        });
        return main.get();
    }

    private static ListView newsList(MainActivity a, int tab) {
        ViewPager vp = (ViewPager) a.findViewById(R.id.vp_news);
        NewsFragment f = (NewsFragment) ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(tab);
        return (ListView) f.getView().findViewById(R.id.lv_news);
    }

    private static int rows(ListView lv) {
        // The adapter also counts the load-more footer, so the footers are subtracted to get news
        // rows.
        return lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    private static String title(ListView lv, int row) {
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.tv_news_title)).getText().toString();
    }

    /** The user scrolls the list to its end (the list reports the scroll to its listener). */
    static void scrollToEnd(AbsListView lv) throws Exception {
        // Reads the private scroll listener the app installed, so the test can report a scroll
        // exactly as the list would.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) f.get(lv);
        int n = lv.getAdapter().getCount();
        // first 0, visible n, total n reports the last item as visible; the idle state change that
        // follows is what a user's fling ends with.
        l.onScroll(lv, 0, n, n);
        l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static String footer(ListView lv) {
        // The footer is the adapter's last position; its first child is the content group, and
        // that group's second child holds the label.
        ViewGroup footer = (ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        ViewGroup content = (ViewGroup) footer.getChildAt(0);
        // A hidden content group means the footer shows nothing, which is returned as "".
        return content.getVisibility() == View.VISIBLE ? ((TextView) content.getChildAt(1)).getText().toString() : "";
    }

    private static int resOf(View v, int id) {
        // Robolectric's shadow records the resource a drawable was created from, so the state of
        // an icon is compared by resource id.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int resOf(android.app.Activity a, int id) {
        return resOf(a.getWindow().getDecorView(), id);
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // A1: banners, tab titles from the server, the first tab pages with load-more until "no more"
    @Test
    public void homeShowsTabsAndPagesNewsToTheEnd() throws Exception {
        MainActivity a = home();
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tl_news_tabs);
        assertEquals("学会动态", tabs.getTabAt(0).getText());
        assertEquals("通知公告", tabs.getTabAt(2).getText());
        ViewPager banner = (ViewPager) ((ViewGroup) a.findViewById(R.id.cb_header)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        // The second tab holds three news rows.
        assertEquals(3, rows(newsList(a, 1)));

        final ListView lv = newsList(a, 0);
        // The first page gives 5 rows; one load-more adds 2, making 7, and a second ends with the
        // "no more" label while the count stays at 7.
        assertEquals(5, rows(lv));
        assertEquals("2018年学会年会在京召开", title(lv, 0));
        scrollToEnd(lv);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(lv) == 7;
            }
        });
        assertEquals("学会秘书处迁入新址", title(lv, 6));
        scrollToEnd(lv);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return footer(lv).equals("没有更多了");
            }
        });
        assertEquals(7, rows(lv));
    }

    // A1 rule: a failed load-more shows the network toast and stops paging
    @Test
    public void failedLoadMoreShowsCheckNet() throws Exception {
        final ListView lv = newsList(home(), 0);
        // With the server stopped after the first page, the load-more fails: the network toast
        // appears, the footer changes and the list keeps its 5 rows.
        server.stop();
        scrollToEnd(lv);
        toast("网络连接失败，请检查网络设置");
        assertEquals("暂无更多数据", footer(lv));
        assertEquals(5, rows(lv));
    }

    // A1: leaving the home page while a load-more is pending, which then fails, keeps the app running
    @Test
    public void leavingWithAPendingLoadMoreKeepsRunning() throws Exception {
        ListView lv = newsList(home(), 0);
        server.stop();
        scrollToEnd(lv);
        // The activity is destroyed while the request is still pending; main is cleared so @After
        // skips it, and settle() lets the failing reply arrive. The test passes if nothing throws.
        main.pause().stop().destroy();
        main = null;
        settle();
    }

    // A2: a member at test step 2 opens the evaluation page; the step is saved and the red dot goes
    @Test
    public void testEntryOpensEvaluationPage() throws Exception {
        logIn(MEMBER_PHONE);
        MainActivity a = home();
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_red_point).getVisibility());
        a.findViewById(R.id.tv_test).performClick();
        Intent i = next(a, WebViewActivity.class);
        // The page URL carries the member's uid, 1, as a query parameter.
        assertEquals(server.baseUrl() + "page/test?uid=1", i.getStringExtra("webview_base_url"));
        assertEquals("测评", i.getStringExtra("webview_title"));
        // Opening the page saves the step from the index, "2", into the preferences.
        assertEquals("2", SCPreferences.getInstance().getTestStep());

        // Pausing main, running the web screen through its full life and resuming main mimics a
        // return from the page; the red dot must be gone afterwards.
        main.pause().stop();
        Robolectric.buildActivity(WebViewActivity.class, i).setup().pause().stop().destroy();
        main.start().resume();
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.iv_red_point).getVisibility());
    }

    // A2 rules: logged out -> login screen; step 3 -> the server's message, no page
    @Test
    public void testEntryNeedsLoginAndShowsMessageWhenDone() throws Exception {
        MainActivity a = home();
        a.findViewById(R.id.tv_test).performClick();
        next(a, LogInActivity.class);
        // Destroyed here because the next home() replaces main.
        main.pause().stop().destroy();

        logIn(OTHER_PHONE);
        a = home();
        a.findViewById(R.id.tv_test).performClick();
        // For OTHER_PHONE the tap only shows the server's message and starts no activity.
        assertEquals("测评已完成，请等待测评结果", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // A2 rule: a tap on the test entry before any index data has arrived does nothing
    @Test
    public void testEntryBeforeTheIndexDoesNothing() throws Exception {
        clear(IndexFragment.class, "indexFragment"); // no step left from an earlier test's home page
        logIn(MEMBER_PHONE);
        // The server is stopped before MainActivity is built, so no index arrives and the tap has
        // no test step to act on.
        server.stop();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        main.get().findViewById(R.id.tv_test).performClick();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    // A3: tapping the first banner opens its link in the web screen
    @Test
    public void bannerOpensItsLink() {
        MainActivity a = home();
        ViewPager banner = (ViewPager) ((ViewGroup) a.findViewById(R.id.cb_header)).getChildAt(0);
        banner.getChildAt(0).performClick();
        Intent i = next(a, WebViewActivity.class);
        assertEquals("详情", i.getStringExtra("webview_title"));
        WebView wv = (WebView) start(WebViewActivity.class, i).findViewById(R.id.webview);
        // The banner's link is the news page for id 13, and the web screen loads it as given.
        assertEquals(server.baseUrl() + "page/news?id=13", shadowOf(wv).getLastLoadedUrl());
    }

    // A4: a row of the news list opens the article with the server's counters
    @Test
    public void newsRowOpensArticleWithCounters() {
        MainActivity a = home();
        ListView lv = newsList(a, 0);
        shadowOf(lv).performItemClick(0);
        Intent i = next(a, NewsDetailActivity.class);
        assertEquals(13, i.getIntExtra("news_id", 0));
        NewsDetailActivity d = shown(start(NewsDetailActivity.class, i));
        assertEquals("5", text(d, R.id.tv_praise_num));
        assertEquals("3", text(d, R.id.tv_comment_num));
        assertEquals(server.baseUrl() + "page/news?id=13",
                shadowOf((WebView) d.findViewById(R.id.wv_news_detail)).getLastLoadedUrl());
        // After the article opens, the server's record for news 13 reads hit_num 321.
        assertEquals(321, newsRecord(13).getIntValue("hit_num"));
    }

    private JSONObject newsRecord(int id) {
        for (Object o : server.db().getJSONArray("news")) {
            // A linear scan of the server's news records; null when no record has the id.
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        }
        return null;
    }

    /** The article screen as ActivityUtil.toNewsDetailActivity starts it. */
    private NewsDetailActivity detail(int id) {
        // Supplies both extras the article screen reads, news_id and news_url, pointing news_url
        // at the server's page for that id.
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
        i.putExtra("news_id", id);
        i.putExtra("news_url", server.baseUrl() + "page/news?id=" + id);
        return start(NewsDetailActivity.class, i);
    }

    /** Waits until the article's counters came from the server (the news opened here all have likes). */
    private static NewsDetailActivity shown(final NewsDetailActivity d) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return d.findViewById(R.id.tv_praise_num).getVisibility() == View.VISIBLE;
            }
        });
        return d;
    }

    private static void toast(final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void icon(final NewsDetailActivity d, final int view, final int res) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the ImageView's drawable was created from the expected resource.
                return resOf(d, view) == res;
            }
        });
    }

    // A5: like and unlike; the server's count and state change, the icon and count follow
    @Test
    public void likeAndUnlikeNews() throws Exception {
        logIn(MEMBER_PHONE);
        final NewsDetailActivity d = shown(detail(12));
        // News 12 starts with 2 likes (the logged-out test sees it unchanged at 2); one like must
        // make both the label and the server read 3 and turn the icon blue.
        d.findViewById(R.id.iv_praise).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(d, R.id.tv_praise_num).equals("3");
            }
        });
        assertEquals(3, newsRecord(12).getIntValue("like_num"));
        assertEquals(R.mipmap.icon_blue_like_big, resOf(d, R.id.iv_praise));

        final NewsDetailActivity again = shown(detail(12));
        // A fresh screen shows the liked state from the server; the unlike then brings the count
        // back to 2 and the icon to gray.
        assertEquals(R.mipmap.icon_blue_like_big, resOf(again, R.id.iv_praise));
        again.findViewById(R.id.iv_praise).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(again, R.id.tv_praise_num).equals("2");
            }
        });
        assertEquals(2, newsRecord(12).getIntValue("like_num"));
        assertEquals(R.mipmap.icon_gray_like_big, resOf(again, R.id.iv_praise));
    }

    // A6: collect and uncollect; the server holds the collection, the icon follows
    @Test
    public void collectAndUncollectNews() throws Exception {
        logIn(MEMBER_PHONE);
        NewsDetailActivity d = shown(detail(12));
        d.findViewById(R.id.iv_collect).performClick();
        icon(d, R.id.iv_collect, R.mipmap.icon_selected_collect);
        // The server's collects now hold one record, for nid 12; the uncollect below must empty
        // them.
        assertEquals(12, server.db().getJSONArray("collects").getJSONObject(0).getIntValue("nid"));

        NewsDetailActivity again = shown(detail(12));
        assertEquals(R.mipmap.icon_selected_collect, resOf(again, R.id.iv_collect));
        again.findViewById(R.id.iv_collect).performClick();
        icon(again, R.id.iv_collect, R.mipmap.icon_unselected_collect);
        assertTrue(server.db().getJSONArray("collects").isEmpty());
    }

    // A5/A6 rules: logged out, collect opens the login screen; a like is refused and shown as an error
    @Test
    public void loggedOutCollectGoesToLoginAndLikeFails() {
        NewsDetailActivity d = shown(detail(12));
        d.findViewById(R.id.iv_collect).performClick();
        // Collecting while logged out opens the login screen instead.
        next(d, LogInActivity.class);
        d.findViewById(R.id.iv_praise).performClick();
        toast("网络异常，请稍后重试");
        // The refused like changes nothing: the server still has 2 likes and the icon stays gray.
        assertEquals(2, newsRecord(12).getIntValue("like_num"));
        assertEquals(R.mipmap.icon_gray_like_big, resOf(d, R.id.iv_praise));
    }

    // A4 rules: an error reply shows its message; no connection shows the error page
    @Test
    public void articleErrorsAreShown() {
        // An unknown id, 999, shows the server's error message as a toast.
        detail(999);
        toast("该新闻不存在");
        server.stop();
        NewsDetailActivity d = detail(13);
        // With the server stopped, the network message appears both as a toast and on the error
        // page.
        toast("网络连接失败，请检查网络设置");
        assertEquals(View.VISIBLE, d.findViewById(R.id.error_page).getVisibility());
        assertEquals("网络连接失败，请检查网络设置", text(d.findViewById(R.id.error_page), R.id.text_err));
    }

    // A8: the share button reaches the app's share listener
    @Test
    public void shareReachesListener() {
        NewsDetailActivity d = shown(detail(13));
        d.findViewById(R.id.actionbar_right_icon).performClick();
        // The share button's listener answers with the success toast.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
