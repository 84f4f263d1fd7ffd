/*
 * Robolectric tests for the member-only screens: the member zone and its tabs, journals, papers,
 * videos, meetings, and the offline cache. Tabbed screens host fragments told apart by a "page"
 * argument. tab() finds a page's list among the fragments, count() compares adapter rows without
 * ListView footers, and row() builds a row view from the adapter so its text can be read. Tests
 * change what the server returns by editing server.db(). They simulate failures, stalls and
 * offline use by pointing the client elsewhere with base(), stopping the server or clearing the
 * active network. Loading is asynchronous, so list contents are waited on through Callables passed
 * to waitUntil.
 */
package com.obdafen.sc.scteacher;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obdafen.sc.scteacher.activity.MainActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.BecomeMemberActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.ElectronicJournalListActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.MeetingDetailsActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.MeetingListActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.MeetingReceiptActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.MemberResourcesWebActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.MemberZoneActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.PagerListActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.VideoDetailsActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.VideoListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Member zone, journals, papers, videos and my meetings (jobs D1-D5), and the member zone's offline cache (F1). */
public class MemberZoneTest extends AppTest {

    /** Opens the member zone from the mine area of the main screen, as the user does. */
    private Intent memberZoneFromMine() {
        // Which screen the member-zone entry starts depends on the account: MemberZoneActivity for
        // a member, BecomeMemberActivity otherwise.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tv_tab_mine).performClick();
        main.get().findViewById(R.id.tv_mine_member_zone).performClick();
        // settle runs before the controller is destroyed, so the work behind the click can finish
        // and start its screen.
        settle();
        main.pause().stop().destroy();
        // The shadow still holds the intents the destroyed activity started, so the next one can
        // be read after teardown.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void memberZoneShowsHeaderAndFourTabs() throws Exception {
        logIn(MEMBER_PHONE);
        Intent intent = memberZoneFromMine();
        assertEquals(MemberZoneActivity.class.getName(), intent.getComponent().getClassName());
        MemberZoneActivity a = start(MemberZoneActivity.class, intent);
        assertEquals("李明", text(a, R.id.user_name));
        assertEquals("(李老师)", text(a, R.id.user_nice_name));
        assertEquals("中国教育学会  个人会员", text(a, R.id.user_member));
        assertEquals("会员编号：SC2018001", text(a, R.id.user_member_num));
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tablayout);
        // getTabAt is zero-based, so index 2 is the third tab. The fragments' page arguments used
        // below run from 1 to 4.
        assertEquals(4, tabs.getTabCount());
        assertEquals("专享资源", tabs.getTabAt(2).getText());

        // tab 4 (信息公开) asks for information category 3
        assertEquals("会员风采：李明老师", text(row(tab(a, 1, R.id.listview), 0), R.id.info_title));
        assertEquals("会员入会申请表下载", text(row(tab(a, 2, R.id.listview), 0), R.id.info_title));
        assertEquals("2018年学会财务公开", text(row(tab(a, 4, R.id.listview), 0), R.id.info_title));
        ListView info = tab(a, 1, R.id.listview);
        // Clicking the first info row opens the web screen for that item's id.
        shadowOf(info).performItemClick(0);
        assertTrue(next(a, MemberResourcesWebActivity.class).getStringExtra("url").endsWith("page/item?id=43"));

        // 专享资源: journals, papers, videos, each with its "more" screen
        ListView vip = tab(a, 3, R.id.listview);
        // tab() returns page 3 without waiting for rows, so its three sections are waited on here.
        waitUntil(count(vip, 3));
        Class<?>[] more = {ElectronicJournalListActivity.class, PagerListActivity.class, VideoListActivity.class};
        // The sections come in this order, and each one's "more" link must open the matching list
        // screen.
        for (int i = 0; i < 3; i++) {
            View section = row(vip, i);
            section.findViewById(R.id.class_more).performClick();
            next(a, more[i]);
        }
        View videos = row(vip, 2);
        assertEquals("会员视频", text(videos, R.id.class_name));
        AdapterView<?> grid = (AdapterView<?>) videos.findViewById(R.id.gridview);
        assertEquals("年会主旨报告", text(grid.getAdapter().getView(0, null, grid), R.id.video_title));
        // Position 1 is the grid's second video, whose id is 44.
        grid.performItemClick(null, 1, 1);
        assertEquals(44, next(a, VideoDetailsActivity.class).getIntExtra("video_id", 0));
    }

    @Test
    public void nonMemberIsSentToBecomeMember() throws Exception {
        logIn(OTHER_PHONE);
        Intent intent = memberZoneFromMine();
        assertEquals(BecomeMemberActivity.class.getName(), intent.getComponent().getClassName());
        // A non-member is shown a page bundled in the app's assets, not a server page.
        assertEquals("file:///android_asset/appmember.html", intent.getStringExtra("url"));
    }

    @Test
    public void electronicJournalsOpenTheirPdf() throws Exception {
        logIn(MEMBER_PHONE);
        ElectronicJournalListActivity a = start(ElectronicJournalListActivity.class);
        // tab() returns these grids as soon as they exist, because the activity is not
        // MemberZoneActivity, so the counts on both pages are waited on next.
        final AdapterView<?> first = tab(a, 1, R.id.gridview), second = tab(a, 2, R.id.gridview);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return first.getCount() == 2 && second.getCount() == 1;
            }
        });
        View cell = first.getAdapter().getView(1, null, first);
        assertEquals("中国教育学刊", text(cell, R.id.ej_title));
        assertEquals("2018年第8期", text(cell, R.id.ej_number));
        assertEquals("未来教育家", text(second.getAdapter().getView(0, null, second), R.id.ej_title));
        // A journal opens its PDF through an ACTION_VIEW intent, with the file path resolved
        // against the server's base URL.
        first.performItemClick(cell, 1, 1);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.baseUrl() + "files/journal.pdf", view.getDataString());
    }

    @Test
    public void papersShowMembersOnlyNoticeAndOpen() throws Exception {
        logIn(MEMBER_PHONE);
        PagerListActivity a = start(PagerListActivity.class);
        ListView list = list(a, R.id.listview, 3);
        // The members-only notice is already showing once the list has its three rows; it is read
        // without being dismissed.
        assertEquals("论文仅供会员交流和使用", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)));
        assertEquals("年会学术报告纪要", text(row(list, 0), R.id.pager_title));
        assertEquals("年会学术报告的主要观点。", text(row(list, 0), R.id.pager_content));
        // The third paper, at position 2, opens item 46.
        shadowOf(list).performItemClick(2);
        assertTrue(next(a, MemberResourcesWebActivity.class).getStringExtra("url").endsWith("page/item?id=46"));
    }

    @Test
    public void videoListPlaysTheChosenVideo() throws Exception {
        logIn(MEMBER_PHONE);
        VideoListActivity list = start(VideoListActivity.class);
        ListView lv = list(list, R.id.listview, 2);
        assertEquals("优秀课例：阅读教学", text(row(lv, 1), R.id.video_title));
        assertEquals("2018-08-30", text(row(lv, 1), R.id.video_time));
        shadowOf(lv).performItemClick(0);
        Intent intent = next(list, VideoDetailsActivity.class);
        // The cover's relative path comes back resolved against the server base URL.
        assertEquals(server.baseUrl() + "files/video.png", intent.getStringExtra("video_icon"));

        final VideoDetailsActivity a = start(VideoDetailsActivity.class, intent);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, R.id.video_title).equals("年会主旨报告");
            }
        });
        assertEquals("121", text(a, R.id.play_num));
        ViewGroup player = (ViewGroup) a.findViewById(R.id.video_player);
        player.getChildAt(3).performClick(); // the play button over the cover
        // Child 0 of the player is the VideoView; the shadow records the path it was given.
        VideoView video = (VideoView) player.getChildAt(0);
        assertEquals(server.baseUrl() + "files/video.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }

    @Test
    public void videoListAsksForEachPageOnce() throws Exception {
        logIn(MEMBER_PHONE);
        // Adds four videos with ids 60 to 63; the list then shows five rows at first, leaving one
        // row for the next page.
        for (int id = 60; id < 64; id++) {
            server.db().getJSONArray("items").add(JSONObject.parseObject("{id:" + id
                    + ",c:'video',title:'课例" + id + "',pic:'files/video.png',newstime:'2018-08-01',video:'files/video.mp4',vv:1}"));
        }
        ListView lv = list(start(VideoListActivity.class), R.id.listview, 5);
        // the list comes to rest at its end twice before the second page arrives
        scrollToEnd(lv, 2);
        waitUntil(count(lv, 6));
        settle();
        // Checked again after settle: a second request for the same page would push the count past
        // six.
        assertEquals(6, lv.getAdapter().getCount());
    }

    @Test
    public void meetingsByStatusDetailAndReceipt() throws Exception {
        logIn(MEMBER_PHONE);
        MeetingListActivity a = start(MeetingListActivity.class);
        // The meeting list's tab pages are numbered from 0, unlike the member zone's.
        ListView all = tab(a, 0, R.id.listView), pending = tab(a, 1, R.id.listView), attended = tab(a, 2, R.id.listView);
        waitUntil(count(all, 3));
        waitUntil(count(pending, 2));
        waitUntil(count(attended, 1));
        assertEquals("待回执", text(row(pending, 0), R.id.state));
        assertEquals("待参会", text(row(pending, 1), R.id.state));
        assertEquals("2018年学会年会", text(row(attended, 0), R.id.meeting_title));
        assertEquals("支付时间：2018-08-10 09:20", text(row(attended, 0), R.id.entered_time));
        shadowOf(all).performItemClick(0);
        Intent intent = next(a, MeetingDetailsActivity.class);
        // The first row of the all-meetings tab is meeting 3, passed as the m_id extra.
        assertEquals(3, intent.getIntExtra("m_id", 0));

        MeetingDetailsActivity d = details(intent);
        assertEquals("2018-10-20 - 2018-10-22", text(d, R.id.meeting_time));
        assertEquals("订单号：SC20180901001", text(d, R.id.meeting_sign_up));
        assertEquals("填写回执", text(d, R.id.text_receipt));
        d.findViewById(R.id.layout_btn_receipt).performClick();
        Intent receipt = next(d, MeetingReceiptActivity.class);
        // The receipt form URL carries the meeting id and the user id as query parameters.
        String form = server.baseUrl() + "page/receipt?m_id=3&uid=1";
        assertEquals(form, receipt.getStringExtra("fromUrl"));
        WebView web = (WebView) start(MeetingReceiptActivity.class, receipt).findViewById(R.id.webView);
        assertEquals(form, shadowOf(web).getLastLoadedUrl());

        // once replied the button reads 修改回执; a meeting that needs no receipt has no button
        JSONObject attend = (JSONObject) server.db().getJSONArray("attend").get(0);
        attend.put("is_reply", true);
        attend.put("status", 4);
        d = details(intent);
        assertEquals("修改回执", text(d, R.id.text_receipt));
        assertEquals("已回执", text(d, R.id.meeting_state));
        // A copy of the intent keeps the original unchanged for the m_id 2 case.
        d = details(new Intent(intent).putExtra("m_id", 2));
        assertEquals(View.GONE, d.findViewById(R.id.layout_btn_receipt).getVisibility());
    }

    @Test
    public void emptyMeetingTabsShowTheirEmptyViews() throws Exception {
        logIn(OTHER_PHONE);
        MeetingListActivity a = start(MeetingListActivity.class);
        String[] empty = {"暂无会议", "暂无待参会的会议", "暂无已参会的会议"};
        for (int i = 0; i < 3; i++) {
            // The empty view sits beside the list under the same parent, so it is found through
            // getParent.
            final View page = ((View) tab(a, i, R.id.listView).getParent()).findViewById(R.id.error_page);
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return page.getVisibility() == View.VISIBLE;
                }
            });
            assertEquals(empty[i], text(page, R.id.text_err));
        }
    }

    @Test
    public void memberZoneAndMeetingListsComeFromTheLocalDatabaseWhenOffline() throws Exception {
        logIn(MEMBER_PHONE);
        Intent intent = memberZoneFromMine();
        // The online pass opens member zone pages 1 and 3 and meetings page 0, so their replies
        // reach the local database before going offline.
        ActivityController<MemberZoneActivity> online = Robolectric.buildActivity(MemberZoneActivity.class, intent).setup();
        tab(online.get(), 1, R.id.listview);
        waitUntil(count(tab(online.get(), 3, R.id.listview), 3));
        online.pause().stop().destroy();
        ActivityController<MeetingListActivity> meetings = Robolectric.buildActivity(MeetingListActivity.class).setup();
        waitUntil(count(tab(meetings.get(), 0, R.id.listView), 3));
        meetings.pause().stop().destroy();

        server.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the screens see no connection and fall back to cached data.
        shadowOf(cm).setActiveNetworkInfo(null);
        MemberZoneActivity a = start(MemberZoneActivity.class, intent);
        // A fixed one-second idle replaces waitUntil, since cached rows need no server reply.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("会员风采：李明老师", text(row(tab(a, 1, R.id.listview), 0), R.id.info_title));
        ListView vip = tab(a, 3, R.id.listview);
        assertEquals(3, vip.getCount());
        assertEquals("论文纪要", text(row(vip, 1), R.id.class_name));

        ListView all = tab(start(MeetingListActivity.class), 0, R.id.listView);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(3, all.getCount());
        // The error view stays hidden because the cache supplied rows.
        assertEquals(View.GONE, ((View) all.getParent()).findViewById(R.id.error_page).getVisibility());
    }

    @Test
    public void scrollStopsWhileAPageIsPendingLoadItOnce() throws Exception {
        logIn(MEMBER_PHONE);
        ListView info = tab(start(MemberZoneActivity.class, memberZoneFromMine()), 1, R.id.listview);
        AbsListView journals = tab(start(ElectronicJournalListActivity.class), 1, R.id.gridview);
        waitUntil(count(journals, 2));
        JSONArray items = server.db().getJSONArray("items");
        // Adds five journal items (ids 60 to 64) and five info items (ids 70 to 74), so both lists
        // have another page to load.
        for (int i = 0; i < 5; i++) {
            items.add(JSONObject.parseObject("{id:" + (60 + i) + ",c:'per1',title:'期刊" + i + "'}"));
            items.add(JSONObject.parseObject("{id:" + (70 + i) + ",c:'info1',title:'资讯" + i + "'}"));
        }
        settle();
        // Each list is scrolled to its end twice in a row, so the second scroll comes while the
        // first page request is still pending.
        for (AbsListView lv : new AbsListView[]{info, info, journals, journals}) {
            HomeNewsTest.scrollToEnd(lv);
        }
        waitUntil(count(info, 2));
        waitUntil(count(journals, 4));
        settle();
        // Both counts are checked again after settle, so a duplicate load from the second scroll
        // would fail here.
        assertTrue(count(info, 2).call() && count(journals, 4).call());
    }

    @Test
    public void retryOnTheLastTabReloadsItsInformation() throws Exception {
        logIn(MEMBER_PHONE);
        Intent intent = memberZoneFromMine();
        base(server.baseUrl() + "none/"); // every reply is the server's 404 page
        final MemberZoneActivity a = start(MemberZoneActivity.class, intent);
        // The anonymous Callable can capture only final variables, so a one-slot array carries the
        // found view out of it.
        final View[] tab4 = new View[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The fragments are searched on every poll, since page 4's fragment may not exist
                // when polling starts.
                for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                    if (f.getArguments().getInt("page") == 4) tab4[0] = f.getView();
                }
                return tab4[0] != null && tab4[0].findViewById(R.id.error_page).getVisibility() == View.VISIBLE;
            }
        });
        base(server.baseUrl());
        // With the base URL restored, tapping the error text asks for the page again and its row
        // arrives.
        tab4[0].findViewById(R.id.text_err).performClick();
        ListView lv = (ListView) tab4[0].findViewById(R.id.listview);
        waitUntil(count(lv, 1));
        assertEquals("2018年学会财务公开", text(row(lv, 0), R.id.info_title));
    }

    @Test
    public void aFailedMeetingPageIsAskedForAgain() throws Exception {
        logIn(MEMBER_PHONE);
        ListView all = tab(start(MeetingListActivity.class), 0, R.id.listView);
        waitUntil(count(all, 3));
        settle();
        // Port 1 on localhost takes no connections, so the next-page request fails.
        base("http://127.0.0.1:1/");
        HomeNewsTest.scrollToEnd(all);
        settle();
        base(server.baseUrl());
        JSONArray attend = server.db().getJSONArray("attend");
        for (int i = 0; i < 3; i++) {
            // Copies of the first three records are appended, so the server now has more rows than
            // the list shows.
            attend.add(attend.get(i)); // page 2 now holds the sixth
        }
        HomeNewsTest.scrollToEnd(all);
        // The second scroll must ask for the failed page again, taking the list from three rows to
        // four.
        waitUntil(count(all, 4));
    }

    @Test
    public void leavingBeforeTheFirstPageFailsKeepsTheAppRunning() throws Exception {
        logIn(MEMBER_PHONE);
        Intent intent = memberZoneFromMine();
        // Port 0 picks a free port. The socket takes connections but never replies, so requests
        // stay pending.
        ServerSocket stalled = new ServerSocket(0); // takes the requests and never answers
        base("http://127.0.0.1:" + stalled.getLocalPort() + "/");
        ActivityController<?>[] screens = {Robolectric.buildActivity(MemberZoneActivity.class, intent).setup(),
                Robolectric.buildActivity(ElectronicJournalListActivity.class).setup(),
                Robolectric.buildActivity(MeetingListActivity.class).setup()};
        settle();
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        // Closing the socket ends the pending requests after every screen is destroyed, and settle
        // lets their failure callbacks run. The test passes if nothing throws.
        stalled.close();
        settle();
    }

    private MeetingDetailsActivity details(Intent intent) {
        final MeetingDetailsActivity d = start(MeetingDetailsActivity.class, intent);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A non-empty title shows the detail reply has been applied to the screen.
                return text(d, R.id.meeting_title).length() > 0;
            }
        });
        return d;
    }

    /** The list (or grid) of the tab whose fragment got this "page" argument, once it has rows. */
    @SuppressWarnings("unchecked")
    static <T extends AbsListView> T tab(final FragmentActivity a, final int page, final int id) {
        // A one-slot array carries the view out of the anonymous Callable.
        final Object[] found = new Object[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                    if (f.getArguments().getInt("page") == page && f.getView() != null) {
                        found[0] = f.getView().findViewById(id);
                        // Only member zone pages other than 3 wait for rows. Page 3 and every
                        // other activity return as soon as the view exists, and callers wait on
                        // counts themselves.
                        return page == 3 || ((AbsListView) found[0]).getCount() > 0 || !(a instanceof MemberZoneActivity);
                    }
                }
                return false;
            }
        });
        // The unchecked cast takes the caller's expected type; a mismatch surfaces where the
        // result is assigned.
        return (T) found[0];
    }

    static ListView list(final android.app.Activity a, int id, int rows) {
        ListView lv = (ListView) a.findViewById(id);
        // Waits for exactly this many rows, footers excluded, so more rows than expected also keep
        // it waiting.
        waitUntil(count(lv, rows));
        return lv;
    }

    /** The user scrolls the list to its last row and lets it come to rest there, this many times. */
    static void scrollToEnd(ListView lv, int times) {
        // Selecting the last row and idling the looper lays out the end of the list before the
        // scroll listener is called.
        lv.setSelection(lv.getCount() - 1);
        ShadowLooper.idleMainLooper();
        // The listener is read from AbsListView's private mOnScrollListener field and called
        // directly, since no real fling happens under Robolectric. Each call reports that the list
        // came to rest.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
        for (int i = 0; i < times; i++) {
            l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    static Callable<Boolean> count(final AbsListView lv, final int rows) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // A ListView with footers wraps its adapter, so the footers are counted too. For
                // example, three data rows plus one loading footer give an adapter count of 4,
                // which matches rows = 3.
                int footers = lv instanceof ListView ? ((ListView) lv).getFooterViewsCount() : 0;
                // A list with no adapter yet counts as not ready rather than throwing.
                return lv.getAdapter() != null && lv.getAdapter().getCount() - footers == rows;
            }
        };
    }

    static View row(ListView lv, int pos) {
        // A null convertView makes the adapter build a fresh row, so the read does not depend on
        // which rows are laid out on screen.
        return lv.getAdapter().getView(pos, null, lv);
    }

    static String text(View v) {
        // Throws ClassCastException if the view is not a TextView; the two overloads below resolve
        // an id first, then use this.
        return ((TextView) v).getText().toString();
    }

    static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    static String text(android.app.Activity a, int id) {
        return text(a.findViewById(id));
    }
}
