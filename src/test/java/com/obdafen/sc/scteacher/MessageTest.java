/*
 * Robolectric tests run the four message screens and the main screen's message tab against the
 * test server from AppTest. Each test seeds or prunes that server's in-memory "messages" array
 * before a screen opens, and after a delete reads it back through held. Waits go through pump,
 * which moves the shadow clock and runs main-looper tasks in bounded batches; it succeeds only
 * when no HTTP call is running, the looper is idle and the given condition holds. open is pump
 * waiting for a row count, and comment builds messages of kind 3, which feed the comment screen.
 */
package com.obdafen.sc.scteacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.obdafen.sc.scteacher.activity.EvaluationActivity;
import com.obdafen.sc.scteacher.activity.EvaluationDetailActivity;
import com.obdafen.sc.scteacher.activity.MainActivity;
import com.obdafen.sc.scteacher.activity.MeetingActivity;
import com.obdafen.sc.scteacher.activity.MineCommentActivity;
import com.obdafen.sc.scteacher.activity.NewsDetailActivity;
import com.obdafen.sc.scteacher.activity.SystemMessageActivity;
import com.obdafen.sc.scteacher.activity.TopicDynamicDetailActivity;
import com.obdafen.sc.scteacher.activity.WebViewActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.MeetingDetailsActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.MeetingReceiptActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.MemberZoneActivity;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.Const;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

import static com.obdafen.sc.scteacher.HomeNewsTest.scrollToEnd;
import static com.obdafen.sc.scteacher.MemberZoneTest.count;
import static com.obdafen.sc.scteacher.MemberZoneTest.row;
import static com.obdafen.sc.scteacher.MemberZoneTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The pushed unread counts and the four message lists (jobs E1-E5): paging, empty views, deletes. */
public class MessageTest extends AppTest {

    @Test
    public void pushedNotificationRaisesUnreadCounts() throws Exception {
        logIn(MEMBER_PHONE);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity a = c.get();
        a.findViewById(R.id.tv_tab_message).performClick();
        // Waits for the tab's first load, seen through the seeded meeting preview, so the hidden
        // badge checked next is the state before any push and not merely before loading.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, R.id.tv_meeting_title).equals("请填写全国基础教育研讨会的参会回执。");
            }
        });
        assertEquals(View.GONE, a.findViewById(R.id.tv_tab_message_unread).getVisibility());

        // A custom notification whose JSON content has type 2 must count as one meeting message:
        // the stored meeting unread becomes 1, the preview takes the content, and both the meeting
        // row and the tab badge show "1", all checked with no wait after the push.
        CustomNotification n = new CustomNotification();
        n.setContent("{\"type\":2,\"content\":\"年会将于明天开幕\"}");
        NIMClient.pushCustomNotification(n);
        assertEquals(1, SCPreferences.getInstance().getMeetingUnread());
        assertEquals("年会将于明天开幕", text(a, R.id.tv_meeting_title));
        assertEquals("1", text(a, R.id.tv_meeting_unread));
        assertEquals("1", text(a, R.id.tv_tab_message_unread));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_tab_message_unread).getVisibility());

        // Opening the meeting screen from the tab must set the stored meeting unread back to 0.
        a.findViewById(R.id.layout_meeting).performClick();
        next(a, MeetingActivity.class);
        assertEquals(0, SCPreferences.getInstance().getMeetingUnread());
        // Built directly with buildActivity, so it is taken through pause, stop and destroy here.
        c.pause().stop().destroy();
    }

    @Test
    public void evaluationMessagesOpenTheirPage() throws Exception {
        logIn(MEMBER_PHONE);
        EvaluationActivity a = start(EvaluationActivity.class);
        // The seed gives this user two evaluation messages. Row 0 opens a web page whose URL is
        // built on the test server's base and whose title is the message title; row 1 opens the
        // detail screen instead.
        ListView lv = open(a, R.id.evaluation_list, 2);
        assertEquals("您的测评报告已生成", text(row(lv, 0), R.id.evaluation_item_title));
        assertEquals("2018-09-10 14:00", text(row(lv, 0), R.id.evaluation_item_time));
        shadowOf(lv).performItemClick(0);
        Intent web = next(a, WebViewActivity.class);
        assertEquals(server.baseUrl() + "page/test?uid=1", web.getStringExtra(Const.WEBVIEW_BASE_URL));
        assertEquals("您的测评报告已生成", web.getStringExtra(Const.WEBVIEW_TITLE));
        shadowOf(lv).performItemClick(1);
        next(a, EvaluationDetailActivity.class);
    }

    @Test
    public void meetingMessagesOpenAndDeleteOnlyTheChosenOne() throws Exception {
        logIn(MEMBER_PHONE);
        MeetingActivity a = start(MeetingActivity.class);
        // Only row 0 shows the write-receipt button; it opens the receipt page with an m_id 3 URL,
        // while row 1 opens the meeting details with m_id 2 as an int extra.
        ListView lv = open(a, R.id.meeting_list, 2);
        assertEquals("会议回执提醒", text(row(lv, 0), R.id.meeting_item_title));
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.write_meeting_receipt).getVisibility());
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.write_meeting_receipt).getVisibility());
        shadowOf(lv).performItemClick(0);
        assertEquals(server.baseUrl() + "page/receipt?m_id=3&uid=1",
                next(a, MeetingReceiptActivity.class).getStringExtra("fromUrl"));
        shadowOf(lv).performItemClick(1);
        assertEquals(2, next(a, MeetingDetailsActivity.class).getIntExtra("m_id", 0));

        // Deleting position 1 must remove message 74 from the server and keep 75, which leaves the
        // receipt reminder as the only row.
        longPressDelete(lv, 1);
        pump(count(lv, 1));
        assertFalse(held(74));
        assertTrue(held(75));
        assertEquals("会议回执提醒", text(row(lv, 0), R.id.meeting_item_title));
    }

    @Test
    public void mineCommentMessagesOpenTheirSourceAndDelete() throws Exception {
        logIn(MEMBER_PHONE);
        // Both messages are added at index 0, so the array becomes [92, 91, seeded...]: row 0
        // points at dynamic 99, which does not exist, and row 1 at dynamic 21.
        JSONArray messages = server.db().getJSONArray("messages");
        messages.add(0, comment(91, "1", "21")); // a comment on a dynamic that exists
        messages.add(0, comment(92, "1", "99")); // and on one that was deleted
        MineCommentActivity a = start(MineCommentActivity.class);
        ListView lv = open(a, R.id.mine_comment_list, 3);

        // Tapping the comment on the missing dynamic only toasts and starts no screen.
        row(lv, 0).findViewById(R.id.all_content_layout).performClick();
        assertEquals("该评论已删除", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        row(lv, 1).findViewById(R.id.all_content_layout).performClick();
        Intent dynamic = next(a, TopicDynamicDetailActivity.class);
        assertEquals(21, dynamic.getIntExtra(Const.DYNAMIC_ID, 0));
        assertEquals(-1, dynamic.getIntExtra(Const.TOPIC_POS, 0));

        // Row 2 is the seeded comment on news 13. It shows the commenter, the reply, the member's
        // own comment prefixed by a name and the article title, and it opens the news detail with
        // id 13 and a URL on the test server.
        View r = row(lv, 2);
        assertEquals("王老师", text(r, R.id.comment_nickname));
        assertEquals("说得很好", text(r, R.id.other_comment));
        assertEquals("李老师:年会内容非常丰富。", text(r, R.id.mine_nickname_comment));
        assertEquals("2018年学会年会在京召开", text(r, R.id.topic_title));
        r.findViewById(R.id.all_content_layout).performClick();
        Intent news = next(a, NewsDetailActivity.class);
        assertEquals(13, news.getIntExtra(Const.NEWS_ID, 0));
        assertEquals(server.baseUrl() + "page/news?id=13", news.getStringExtra(Const.NEWS_URL));

        // Delete asks for confirmation first; confirming removes seeded message 76 and leaves the
        // two added ones.
        r.findViewById(R.id.delete_comment).performClick();
        assertEquals("是否删除此条评论？", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        pump(count(lv, 2));
        assertFalse(held(76));
        assertTrue(held(91) && held(92));
    }

    @Test
    public void systemMessagesOpenMemberZoneAndDelete() throws Exception {
        logIn(MEMBER_PHONE);
        SystemMessageActivity a = start(SystemMessageActivity.class);
        ListView lv = open(a, R.id.system_message_list, 2);
        assertEquals("您的会员资格已审核通过。", text(row(lv, 0), R.id.system_message_item_detail));
        // Row 1 has no indicator icon and a tap on it starts nothing, while row 0 opens the member
        // zone.
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.system_message_indicator_icon).getVisibility());
        shadowOf(lv).performItemClick(1);
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(lv).performItemClick(0);
        next(a, MemberZoneActivity.class);

        // Deleting row 1 removes message 77 and keeps 78.
        longPressDelete(lv, 1);
        pump(count(lv, 1));
        assertFalse(held(77));
        assertTrue(held(78));

        // With the server stopped, the delete call fails. The screen must toast the failure text
        // and the data must still hold 78; pump can still return because the failed call no longer
        // counts as running.
        server.stop();
        longPressDelete(lv, 0);
        pump(new Callable<Boolean>() {
            public Boolean call() {
                return "删除失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(held(78));
    }

    @Test
    public void systemMessagesRefreshedToNoneShowTheEmptyPage() throws Exception {
        logIn(MEMBER_PHONE);
        SystemMessageActivity a = start(SystemMessageActivity.class);
        ListView lv = open(a, R.id.system_message_list, 2);
        // Iterating over a toArray copy lets remove change the live array without breaking the
        // loop. Removing every kind-4 message empties this user's system list on the next load.
        for (Object m : server.db().getJSONArray("messages").toArray()) {
            if (((JSONObject) m).getIntValue("kind") == 4) {
                server.db().getJSONArray("messages").remove(m);
            }
        }
        // pulled down: the refresh header hands the pull to the screen
        a.onRefreshBegin((PtrClassicFrameLayout) a.findViewById(R.id.system_message_refresh));
        final View page = a.findViewById(R.id.error_page);
        Callable<Boolean> empty = new Callable<Boolean>() {
            public Boolean call() {
                return page.getVisibility() == View.VISIBLE;
            }
        };
        // The refresh returns no rows, so the error page appears with the system-notice empty
        // text.
        pump(empty);
        assertEquals("暂无系统通知", text(page, R.id.text_err));
        // at its end, the emptied list asks for the first page again
        scrollToEnd(lv);
        // The same condition is waited on again: loading more from the emptied list must leave the
        // empty page showing.
        pump(empty);
    }

    @Test
    public void commentMessagesPageUntilNoMore() throws Exception {
        logIn(MEMBER_PHONE);
        // Six comment messages, 101 to 106, join the one seeded for this user, 7 in all. With a
        // 5-row first page, one scroll brings in the other 2, ending with the seeded comment at
        // row 6.
        for (int id = 101; id <= 106; id++) {
            server.db().getJSONArray("messages").add(0, comment(id, "2", "13"));
        }
        MineCommentActivity a = start(MineCommentActivity.class);
        ListView lv = open(a, R.id.mine_comment_list, 5);
        scrollToEnd(lv);
        pump(count(lv, 7));
        assertEquals("说得很好", text(row(lv, 6), R.id.other_comment));
        // A further scroll finds nothing more. The footer is taken from the outer adapter at
        // position 7, just past the 7 rows, and read with allText so that only its visible text
        // counts.
        scrollToEnd(lv);
        final View footer = lv.getAdapter().getView(7, null, lv);
        pump(new Callable<Boolean>() {
            public Boolean call() {
                return allText(footer).equals("没有更多了");
            }
        });
        // The outer count includes the footer, so 8 - 1 = 7 rows.
        assertEquals(7, lv.getAdapter().getCount() - 1);
    }

    @Test
    public void evaluationMeetingAndSystemMessagesPageToTheEndAndAgainAfterARefresh() throws Exception {
        logIn(MEMBER_PHONE);
        // Ten messages per kind get ids counting down from 69 (69-60 kind 1, 59-50 kind 2, 49-40
        // kind 4), all for user 1.
        int[] kinds = {1, 2, 4};
        int id = 69;
        for (int kind : kinds) {
            for (int i = 0; i < 10; i++, id--) {
                JSONObject m = new JSONObject();
                m.put("id", id);
                m.put("uid", 1);
                m.put("kind", kind);
                m.put("type", "0");
                m.put("title", "消息" + id);
                m.put("content", "内容" + id);
                m.put("time", "2018-08-01 10:00");
                server.db().getJSONArray("messages").add(m);
            }
        }
        Class<?>[] screens = {EvaluationActivity.class, MeetingActivity.class, SystemMessageActivity.class};
        int[] lists = {R.id.evaluation_list, R.id.meeting_list, R.id.system_message_list};
        // Each screen has 12 messages of its kind, the 2 it shows from the seed plus 10. Pages of
        // 5 give 5, 10, then 12, and a third scroll keeps 12. A refresh starts again from one page
        // of 5, which the next scroll grows to 10.
        for (int i = 0; i < screens.length; i++) {
            Activity a = start(screens[i].asSubclass(Activity.class));
            ListView lv = open(a, lists[i], 5);
            scrollToEnd(lv);
            pump(count(lv, 10));
            scrollToEnd(lv);
            pump(count(lv, 12));
            scrollToEnd(lv);  // the end
            pump(count(lv, 12));
            ((PtrHandler) a).onRefreshBegin(null);  // pulled down
            pump(count(lv, 5));
            scrollToEnd(lv);
            pump(count(lv, 10));
        }
    }

    @Test
    public void listsRefreshedAfterTheirMessagesWentShowTheEmptyView() throws Exception {
        logIn(MEMBER_PHONE);
        // All three screens are started and loaded before the data is cleared, so each refresh
        // below replaces a list that had rows.
        Activity[] screens = {start(EvaluationActivity.class), start(MeetingActivity.class), start(MineCommentActivity.class)};
        int[] lists = {R.id.evaluation_list, R.id.meeting_list, R.id.mine_comment_list}, rows = {2, 2, 1};
        String[] empty = {"暂无测评消息", "暂无会议消息", "暂无评论"};
        for (int i = 0; i < screens.length; i++) {
            open(screens[i], lists[i], rows[i]);
        }
        // With every message gone, each refresh comes back empty; the screen must then hide its
        // list and show its own empty text.
        server.db().getJSONArray("messages").clear();
        for (int i = 0; i < screens.length; i++) {
            ((PtrHandler) screens[i]).onRefreshBegin(null);  // pulled down
            final View page = screens[i].findViewById(R.id.error_page);
            pump(new Callable<Boolean>() {
                public Boolean call() {
                    return page.getVisibility() == View.VISIBLE;
                }
            });
            assertEquals(empty[i], text(page, R.id.text_err));
            assertEquals(View.GONE, screens[i].findViewById(lists[i]).getVisibility());
        }
    }

    @Test
    public void emptyMessageListsShowTheirEmptyViews() throws Exception {
        // The other account has no messages here, so each of the four screens must show its empty
        // page from its first load.
        logIn(OTHER_PHONE);
        Class<?>[] screens = {EvaluationActivity.class, MeetingActivity.class, MineCommentActivity.class, SystemMessageActivity.class};
        String[] empty = {"暂无测评消息", "暂无会议消息", "暂无评论", "暂无系统通知"};
        for (int i = 0; i < screens.length; i++) {
            Activity a = start(screens[i].asSubclass(Activity.class));
            final View page = a.findViewById(R.id.error_page);
            pump(new Callable<Boolean>() {
                public Boolean call() {
                    return page.getVisibility() == View.VISIBLE;
                }
            });
            assertEquals(empty[i], text(page, R.id.text_err));
        }
    }

    /** The list of the screen once it shows this many rows (it loads 150 ms after the screen starts). */
    private static ListView open(Activity a, int id, int rows) throws Exception {
        ListView lv = (ListView) a.findViewById(id);
        pump(count(lv, rows));
        return lv;
    }

    /**
     * Like waitUntil, but runs the main looper one task at a time while its clock moves on: the
     * pull-to-refresh header's scroll reposts itself until its time is up, so idling at a fixed
     * time would never end. It returns only once the header is at rest and no call is under way
     * (the header's refresh may load the list a second time, with a new adapter).
     */
    private static void pump(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The deadline uses the real clock because the loop moves the shadow clock itself. Each
        // round adds 20 ms of shadow time, so a load posted 150 ms ahead comes due in the eighth
        // round.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            // At most 100 tasks run per round, so a task that keeps reposting itself cannot hold
            // one round forever; the rest run after the next clock step.
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            // ApiClient keeps its OkHttpClient in a private static field, read here by reflection.
            // A non-zero running count means a response may still post work to the looper, so the
            // condition is not trusted yet.
            OkHttpClient http = ReflectionHelpers.getStaticField(ApiClient.class, "okHttpClient");
            if (http.dispatcher().runningCallsCount() == 0 && looper.isIdle() && condition.call()) {
                return;
            }
            // The short real sleep gives the network threads time to finish between rounds.
            Thread.sleep(10);
        }
        fail("condition not met in 10 s");
    }

    private static void longPressDelete(ListView lv, int pos) {
        // Calls the long-click listener directly, with no row view and the position as the id. It
        // then taps the delete entry of the latest dialog, the one that listener opened.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, pos, pos);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_item).performClick();
    }

    private static String allText(View v) {
        // Concatenates the texts of visible TextViews, depth first. A hidden TextView adds "", a
        // hidden group hides all its children, and views that are neither add nothing.
        if (v instanceof TextView) {
            return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
        }
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s.append(allText(((ViewGroup) v).getChildAt(i)));
            }
        }
        return s.toString();
    }

    private boolean held(int id) {
        // Linear search of the server's live messages by id; it returns true at the first match.
        for (Object m : server.db().getJSONArray("messages")) {
            if (((JSONObject) m).getIntValue("id") == id) {
                return true;
            }
        }
        return false;
    }

    /** A "my comments" message for user 1 about a dynamic (type 1) or a news article (type 2). */
    private static JSONObject comment(int id, String type, String rId) {
        JSONObject m = new JSONObject();
        m.put("id", id);
        m.put("uid", 1);
        // Kind 3 puts the message in the comment screen's list for user 1, the logged-in member;
        // r_id is the id of the dynamic or article a tap on the row leads to.
        m.put("kind", 3);
        m.put("type", type);
        m.put("r_id", rId);
        m.put("u_name", "王老师");
        m.put("content", "回复" + id);
        m.put("time", "2018-09-22 10:00");
        m.put("title", "标题" + id);
        return m;
    }
}
