/*
 * Robolectric tests for commenting on news article 13 through its detail screen, its comment list
 * and the thread screen of one comment, run against AppTest's test server. The tests read that
 * server's "comments" array to check what was stored, liked or removed. Screens are reached
 * through the ActivityUtil calls the app uses, with next capturing the started intent and open
 * building and recording each controller so that closeScreens destroys every one. listScreen keeps
 * the list's controller: openThread pauses and stops it and back restarts and resumes it, as when
 * the thread covers the list. Rows are bound fresh from the adapter behind the header wrapper on
 * each poll, while the header and footer come from the first and last positions of the outer
 * adapter.
 */
package com.obdafen.sc.scteacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obdafen.sc.scteacher.activity.LogInActivity;
import com.obdafen.sc.scteacher.activity.NewsDetailActivity;
import com.obdafen.sc.scteacher.activity.NewsDetailCommentActivity;
import com.obdafen.sc.scteacher.activity.NewsMoreCommentActivity;
import com.obdafen.sc.scteacher.model.ShareInfoModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.utils.ActivityUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * News comments (jobs A9-A14): comment on an article, read its comments, reply, the thread of one comment,
 * like and unlike, copy and delete; seed news 13 holds 30 (李老师, id 1) with the reply 32 (王老师) and 31 (王老师).
 */
public class NewsCommentTest extends AppTest {

    private static final int NEWS = 13;
    /**
     * LIST is the list on the comment screen and THREAD the list on the thread screen; the helpers
     * take either.
     */
    private static final int LIST = R.id.lv_news_comment, THREAD = R.id.lv_more_comment;

    /**
     * Every controller built by open, taken down after each test in closeScreens so that no screen
     * outlives its test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void noStickyEvents() {
        // Sticky events stay in EventBus's default instance across tests, so they are cleared
        // before and after each test; otherwise an earlier test's event could reach a new screen.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : screens) {
            // Pause, stop and destroy run in lifecycle order; only controllers recorded by open
            // are taken down.
            c.pause().stop().destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void commentOnArticleIsHeldAndCounted() throws Exception {
        logIn(MEMBER_PHONE);
        // A bare activity acts as the caller, so next can capture the intent ActivityUtil starts
        // and open can build the real screen from it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.toNewsDetailActivity(from, NEWS, server.baseUrl() + "page/news?id=" + NEWS);
        final NewsDetailActivity detail = open(NewsDetailActivity.class, next(from, NewsDetailActivity.class)).get();
        // The seed gives article 13 three comments: 30 and 31 at the top level and 32 replying to
        // 30.
        waitText(detail.findViewById(R.id.tv_comment_num), "3");

        detail.findViewById(R.id.tv_comment).performClick();
        // Empty text is rejected with a toast while the dialog stays open, as the next send
        // asserts.
        send("");
        assertEquals("发送的内容不能为空", ShadowToast.getTextOfLatestToast());
        send("讲得真好");
        // The send must close the dialog once the server accepts it. The new comment lands at
        // index 0 of the comments array, tied to the article by o "n13" and to user 1.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        JSONObject c = server.db().getJSONArray("comments").getJSONObject(0);
        assertEquals("讲得真好", c.getString("content"));
        assertEquals("n13", c.getString("o"));
        assertEquals(1, c.getIntValue("uid"));

        // The list now has 3 top-level rows, the new one first, while the header counts all 4
        // comments, replies included.
        NewsDetailCommentActivity list = open(NewsDetailCommentActivity.class, next(detail, NewsDetailCommentActivity.class)).get();
        waitCount(list, LIST, 3);
        assertEquals("最新评论（4）", header(list));
        assertEquals("讲得真好", content(row(list, LIST, 0)).getText().toString());
    }

    @Test
    public void commentsShowRepliesAndLoadMoreUntilNoMore() throws Exception {
        logIn(OTHER_PHONE);
        for (int i = 1; i <= 5; i++) {
            // The other account posts five top-level comments through ApiClient, each run
            // synchronously with execute, so the server holds them before the screen opens.
            ApiClient.getInstance().postAddNewsComment("第" + i + "条", NEWS, 0, 0).execute();
        }
        // Of 7 top-level comments the first page shows 5, newest first; the header counts 8, the 3
        // seeded plus these 5.
        NewsDetailCommentActivity list = comments(5);
        assertEquals("最新评论（8）", header(list));
        View first = row(list, LIST, 0);
        assertEquals("王老师", text(first, R.id.tv_name));
        assertEquals("第5条", content(first).getText().toString());

        // The footer loads the last two, ending with comment 30, whose first reply line and reply
        // count come from reply 32.
        footer(list, LIST).performClick();
        waitCount(list, LIST, 7);
        View last = row(list, LIST, 6);
        assertEquals("年会内容非常丰富。", content(last).getText().toString());
        assertEquals("王老师 回复 李老师: 说得很好", text(line(last, 0), R.id.tv_item_comment));
        assertEquals("查看全部1条回复详情", text(last, R.id.tv_more_reply));

        // HeaderViewListAdapter hands back the footer view itself, so this reference to its text
        // still sees the change after the next click.
        final TextView footer = (TextView) ((ViewGroup) ((ViewGroup) footer(list, LIST)).getChildAt(0)).getChildAt(1);
        footer(list, LIST).performClick();
        waitText(footer, "没有更多了");
        // With no more pages, the count stays at 7.
        assertEquals(7, adapter(list, LIST).getCount());
    }

    @Test
    public void replyToCommentAndToReply() throws Exception {
        logIn(MEMBER_PHONE);
        NewsDetailCommentActivity list = comments(2);
        // Row 1 is comment 30, the member's own, and tapping its text opens no reply dialog.
        content(row(list, LIST, 1)).performClick();  // one's own comment: no reply
        assertNull(ShadowDialog.getLatestDialog());

        // Row 0 is comment 31 by the other account. The reply is stored with f_id 31 and shows as
        // that row's first reply line, raising the header count from 3 to 4.
        content(row(list, LIST, 0)).performClick();
        send("同感");
        waitText(headerView(list), "最新评论（4）");
        View r = row(list, LIST, 0);
        assertEquals("李老师 回复 王老师: 同感", text(line(r, 0), R.id.tv_item_comment));
        assertEquals("查看全部1条回复详情", text(r, R.id.tv_more_reply));
        JSONObject c = server.db().getJSONArray("comments").getJSONObject(0);
        assertEquals("同感", c.getString("content"));
        assertEquals(31, c.getIntValue("f_id"));

        line(row(list, LIST, 1), 0).findViewById(R.id.tv_item_comment).performClick();
        send("谢谢");
        waitText(headerView(list), "最新评论（5）");
        r = row(list, LIST, 1);
        assertEquals("李老师 回复 王老师: 谢谢", text(line(r, 1), R.id.tv_item_comment));
        assertEquals("查看全部2条回复详情", text(r, R.id.tv_more_reply));
        assertEquals(32, server.db().getJSONArray("comments").getJSONObject(0).getIntValue("f_id"));
    }

    @Test
    public void threadPagesTakesAReplyAndUpdatesTheList() throws Exception {
        logIn(OTHER_PHONE);
        for (int i = 1; i <= 4; i++) {
            // Four replies with f_id 30 from the other account give head 30 plus 5 replies, 6
            // rows, of which the first page shows 5.
            ApiClient.getInstance().postAddNewsComment("跟帖" + i, NEWS, 30, 30).execute();
        }
        NewsDetailCommentActivity list = comments(2);
        NewsMoreCommentActivity thread = openThread(list);
        waitCount(thread, THREAD, 5);
        // Row 0 is the head comment itself; the footer then brings in row 5, the seeded reply 32.
        assertEquals("年会内容非常丰富。", text(row(thread, THREAD, 0), R.id.tv_content));
        footer(thread, THREAD).performClick();
        waitCount(thread, THREAD, 6);
        assertEquals("说得很好", text(row(thread, THREAD, 5), R.id.tv_content));

        // The other account did not write the head, so the thread shows its comment button. The
        // reply is stored with f_id 30 and appended at row 6.
        View comment = thread.findViewById(R.id.tv_comment);
        assertEquals(View.VISIBLE, comment.getVisibility());
        comment.performClick();
        send("补充一句");
        waitCount(thread, THREAD, 7);
        assertEquals("补充一句", text(row(thread, THREAD, 6), R.id.tv_content));
        assertEquals(30, server.db().getJSONArray("comments").getJSONObject(0).getIntValue("f_id"));

        // Back on the list, the count has grown to 8 (3 seeded, 4 posted, 1 from the thread) and
        // row 1 counts 6 replies, so the list picks up the thread's reply when it returns to the
        // front.
        back(thread);
        assertEquals("最新评论（8）", header(list));
        assertEquals("查看全部6条回复详情", text(row(list, LIST, 1), R.id.tv_more_reply));
    }

    @Test
    public void threadLoadMoreThatFailsKeepsTheRowsAndRetriesThePage() throws Exception {
        logIn(OTHER_PHONE);
        for (int i = 1; i <= 4; i++) {
            ApiClient.getInstance().postAddNewsComment("跟帖" + i, NEWS, 30, 30).execute();
        }
        NewsMoreCommentActivity thread = openThread(comments(2));
        waitCount(thread, THREAD, 5);
        // Two failing bases: port 1 on the loopback address refuses connections, and the "none/"
        // path on the test server answers with an error and no body. Each must give its own toast
        // while the loaded rows stay visible.
        String[] bases = {"http://127.0.0.1:1/", server.baseUrl() + "none/"};  // no network; an error page, no body
        int[] toasts = {R.string.check_net, R.string.net_unusual};
        for (int i = 0; i < bases.length; i++) {
            base(bases[i]);
            footer(thread, THREAD).performClick();
            waitToast(thread.getString(toasts[i]));
            assertEquals(View.VISIBLE, thread.findViewById(THREAD).getVisibility());
        }
        // With the base restored, the same footer fetches the page that failed and brings in row
        // 5.
        base(server.baseUrl());
        footer(thread, THREAD).performClick();
        waitCount(thread, THREAD, 6);
        assertEquals("说得很好", text(row(thread, THREAD, 5), R.id.tv_content));
    }

    @Test
    public void failedListLoadsKeepTheCommentsAndTheCount() throws Exception {
        logIn(MEMBER_PHONE);
        // With an unreachable base the first load fails, so comments() is not used here, since it
        // would wait for rows that never come; listScreen is set directly instead.
        base("http://127.0.0.1:1/");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.toNewsDetailCommentActivity(from, 4000, NEWS, false, false, new ShareInfoModel());
        listScreen = open(NewsDetailCommentActivity.class, next(from, NewsDetailCommentActivity.class));
        NewsDetailCommentActivity list = listScreen.get();
        waitText(list.findViewById(R.id.error_page).findViewById(R.id.text_err), list.getString(R.string.check_net));
        base(server.baseUrl());
        // Posting from the error state makes the new comment the list's only row, before any
        // reload.
        list.findViewById(R.id.tv_comment).performClick();
        send("网络好了");
        waitCount(list, LIST, 1);
        // A pull refresh then brings all 3 top-level comments and the header count of 4.
        list.onRefreshBegin(null);
        waitCount(list, LIST, 3);
        assertEquals("最新评论（4）", header(list));
        // Stopping and restarting runs onStart again; the header must still read 4 afterwards.
        listScreen.pause().stop().restart().resume();
        settle();
        assertEquals("最新评论（4）", header(list));

        base("http://127.0.0.1:1/");  // a later page fails: the comments stay, the footer can try again
        // Toast history is reset so that the wait below sees a new toast and not the one left by
        // the failed first load.
        ShadowToast.reset();
        // A failing later page keeps the list visible; once the base is back, the same footer
        // reports that there is no more.
        footer(list, LIST).performClick();
        waitToast(list.getString(R.string.check_net));
        assertEquals(View.VISIBLE, list.findViewById(LIST).getVisibility());
        base(server.baseUrl());
        footer(list, LIST).performClick();
        waitText(((ViewGroup) ((ViewGroup) footer(list, LIST)).getChildAt(0)).getChildAt(1), "没有更多了");
    }

    @Test
    public void likeAndUnlikeCommentsAndReplies() throws Exception {
        logIn(MEMBER_PHONE);
        NewsDetailCommentActivity list = comments(2);
        // Likes go to comment 31 and to reply 32, the first reply line of row 1. waitRow rebinds
        // on each poll, so the counts it reads come from current data.
        row(list, LIST, 0).findViewById(R.id.tv_praise_num).performClick();
        line(row(list, LIST, 1), 0).findViewById(R.id.tv_praise).performClick();
        waitRow(list, LIST, 0, -1, R.id.tv_praise_num, "2");
        waitRow(list, LIST, 1, 0, R.id.tv_praise, "1");
        // The server confirms both likes: 31 goes to 2 and 32 to 1.
        assertEquals(2, comment(31).getIntValue("like_num"));
        assertEquals(1, comment(32).getIntValue("like_num"));

        // Real time has to pass between two taps on the same like view; the second tap then
        // unlikes 31 back to 1.
        final long liked = System.currentTimeMillis();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() - liked >= 700;  // the app's tap debounce
            }
        });
        row(list, LIST, 0).findViewById(R.id.tv_praise_num).performClick();
        waitRow(list, LIST, 0, -1, R.id.tv_praise_num, "1");
        assertEquals(1, comment(31).getIntValue("like_num"));

        NewsMoreCommentActivity thread = openThread(list);
        waitCount(thread, THREAD, 2);
        row(thread, THREAD, 1).findViewById(R.id.tv_praise_num).performClick();
        waitRow(thread, THREAD, 1, -1, R.id.tv_praise_num, "0");  // liked above: unlike, then like again
        row(thread, THREAD, 1).findViewById(R.id.tv_praise_num).performClick();
        waitRow(thread, THREAD, 1, -1, R.id.tv_praise_num, "1");
        assertEquals(1, comment(32).getIntValue("like_num"));
    }

    @Test
    public void copyAnyCommentDeleteOnlyOwnWithItsReplies() throws Exception {
        logIn(MEMBER_PHONE);
        // The member's own reply to 32 under head 30 makes 4 comments, of which only this reply
        // and head 30 belong to the member.
        ApiClient.getInstance().postAddNewsComment("我的回复", NEWS, 32, 30).execute();
        NewsDetailCommentActivity list = comments(2);
        assertEquals("最新评论（4）", header(list));

        // Long-pressing the other account's comment 31 offers copy but hides delete; copying puts
        // its full text on the clipboard and toasts.
        content(row(list, LIST, 0)).performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, d.findViewById(R.id.tv_delete).getVisibility());
        d.findViewById(R.id.tv_copy).performClick();
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("期待明年的年会。", clip.getText().toString());

        // The later long presses are checked through the same dialog d, whose delete entry must be
        // hidden for the other account's reply and shown for the member's own.
        line(row(list, LIST, 1), 0).findViewById(R.id.tv_item_comment).performLongClick();  // 王老师's reply
        assertEquals(View.GONE, d.findViewById(R.id.tv_delete).getVisibility());
        line(row(list, LIST, 1), 1).findViewById(R.id.tv_item_comment).performLongClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_delete).getVisibility());
        d.findViewById(R.id.tv_delete).performClick();
        // Deleting the reply drops the count from 4 to 3, and row 1 goes back to one reply.
        waitText(headerView(list), "最新评论（3）");
        assertEquals("查看全部1条回复详情", text(row(list, LIST, 1), R.id.tv_more_reply));

        // Deleting head 30 also removes its remaining reply 32, so the count goes from 3 to 1 and
        // only comment 31 is left.
        content(row(list, LIST, 1)).performLongClick();
        d.findViewById(R.id.tv_delete).performClick();
        waitText(headerView(list), "最新评论（1）");
        assertEquals(1, adapter(list, LIST).getCount());
        assertNull(comment(30));
        assertNull(comment(32));
    }

    @Test
    public void threadAfterDeletingAReplyAndItsHead() throws Exception {
        logIn(MEMBER_PHONE);
        // The reply's new id is read from the response data so that the other account can answer
        // it. The thread then holds head 30, reply 32, the member's reply and the answer to it: 4
        // rows.
        int mine = ApiClient.getInstance().postAddNewsComment("我的回复", NEWS, 32, 30).execute().body().data.getC_id();
        logIn(OTHER_PHONE);
        ApiClient.getInstance().postAddNewsComment("再回复", NEWS, mine, 30).execute();
        logIn(MEMBER_PHONE);
        NewsDetailCommentActivity list = comments(2);
        NewsMoreCommentActivity thread = openThread(list);
        waitCount(thread, THREAD, 4);
        assertEquals(View.GONE, thread.findViewById(R.id.tv_comment).getVisibility());  // own head comment

        // Row 1 is reply 32 by the other account, so it offers no delete. Row 2 is the member's
        // reply, and deleting it leaves 4 - 2 = 2 rows.
        row(thread, THREAD, 1).findViewById(R.id.tv_content).performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, d.findViewById(R.id.tv_delete).getVisibility());
        row(thread, THREAD, 2).findViewById(R.id.tv_content).performLongClick();
        d.findViewById(R.id.tv_delete).performClick();  // takes the reply under it too
        waitCount(thread, THREAD, 2);
        assertEquals("说得很好", text(row(thread, THREAD, 1), R.id.tv_content));
        assertNull(comment(mine));

        // Deleting the head empties the thread: rows drop to 0, the error page shows the
        // deleted-comment text, the comment button stops taking clicks and comment 30 is gone from
        // the server.
        row(thread, THREAD, 0).findViewById(R.id.tv_content).performLongClick();
        d.findViewById(R.id.tv_delete).performClick();
        waitCount(thread, THREAD, 0);
        View hint = thread.findViewById(R.id.error_page);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(thread.getString(R.string.del_comment), text(hint, R.id.text_err));
        assertFalse(thread.findViewById(R.id.tv_comment).isClickable());
        assertNull(comment(30));

        // Back on the list, head 30 is gone together with its replies, leaving comment 31 as the
        // only row and the count at 1.
        back(thread);
        assertEquals(1, adapter(list, LIST).getCount());
        assertEquals("最新评论（1）", header(list));
    }

    @Test
    public void loggedOutReadsThreadButMustLogInToWrite() throws Exception {
        // No login here: reading works, but writing, replying and long-pressing each start the
        // login screen instead.
        NewsDetailCommentActivity list = comments(2);
        list.findViewById(R.id.tv_comment).performClick();
        next(list, LogInActivity.class);
        content(row(list, LIST, 0)).performClick();
        next(list, LogInActivity.class);
        content(row(list, LIST, 0)).performLongClick();
        next(list, LogInActivity.class);

        NewsMoreCommentActivity thread = openThread(list);
        waitCount(thread, THREAD, 2);
        thread.findViewById(R.id.tv_comment).performClick();
        next(thread, LogInActivity.class);
        // The thread's comment button likewise leads to login without opening the send dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void replyRefusedShowsServerMessage() throws Exception {
        logIn(MEMBER_PHONE);
        // The list loads while 31 still exists; the other account then deletes 31 on the server
        // only, so row 0 of the open list is stale.
        NewsDetailCommentActivity list = comments(2);
        logIn(OTHER_PHONE);
        ApiClient.getInstance().postDelNewsComment(31).execute();
        logIn(MEMBER_PHONE);

        list.findViewById(R.id.tv_comment).performClick();
        send("");
        assertEquals(list.getString(R.string.send_empty), ShadowToast.getTextOfLatestToast());
        // Replying to the stale row is refused: the server's message shows as a toast, and the
        // header and the server's comment count stay as they were.
        content(row(list, LIST, 0)).performClick();
        send("还在吗");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "该评论已删除".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("最新评论（3）", header(list));
        assertEquals(3, server.db().getJSONArray("comments").size());
    }

    @Test
    public void rowReusedForACommenterWithoutAvatarDropsTheLastAvatar() throws Exception {
        // The other account gets an empty avatar URL, so its comment 31 has no avatar while 30
        // keeps one.
        server.user(OTHER_PHONE).put("head_url", "");
        NewsDetailCommentActivity list = comments(2);
        ListView lv = (ListView) list.findViewById(LIST);
        View r = adapter(list, LIST).getView(1, null, lv); // 李老师's comment, with an avatar
        ImageView avatar = (ImageView) r.findViewById(R.id.civ_avatar);
        waitUntil(TopicTest.shows(avatar, server.baseUrl() + "files/avatar.png"));
        // Passing the same view as convertView rebinds it for row 0; the avatar loaded for 30 must
        // not stay once the row shows 31.
        adapter(list, LIST).getView(0, r, lv); // 王老师's, with none
        settle();
        assertFalse(TopicTest.shows(avatar, server.baseUrl() + "files/avatar.png").call());
    }

    // ---- helpers ----

    private ActivityController<NewsDetailCommentActivity> listScreen;

    private <T extends Activity> ActivityController<T> open(Class<T> c, Intent i) {
        // Builds the screen from the captured intent and records the controller so that
        // closeScreens takes it down.
        ActivityController<T> ctl = Robolectric.buildActivity(c, i).setup();
        screens.add(ctl);
        return ctl;
    }

    /** The comment list of news 13 as NewsDetailActivity opens it, once it shows n comments. */
    private NewsDetailCommentActivity comments(int n) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.toNewsDetailCommentActivity(from, 4000, NEWS, false, false, new ShareInfoModel());
        // listScreen keeps the controller so that openThread and back can move the list through
        // its lifecycle.
        listScreen = open(NewsDetailCommentActivity.class, next(from, NewsDetailCommentActivity.class));
        waitCount(listScreen.get(), LIST, n);
        return listScreen.get();
    }

    /** Taps "查看全部..." of comment 30 (row 1) and opens the thread, the list going to the background. */
    private NewsMoreCommentActivity openThread(NewsDetailCommentActivity list) {
        // Row 1 is comment 30 in the seeded order. The list is paused and stopped before the
        // thread is built, as when a new screen covers it.
        row(list, LIST, 1).findViewById(R.id.tv_more_reply).performClick();
        Intent i = next(list, NewsMoreCommentActivity.class);
        listScreen.pause().stop();
        return open(NewsMoreCommentActivity.class, i).get();
    }

    /** The thread's back button, then the list comes to the front again. */
    private void back(NewsMoreCommentActivity thread) {
        thread.findViewById(R.id.actionbar_left_icon).performClick();
        // The back button must finish the thread. The list then goes through restart and resume
        // and the looper settles, so callers can read the updated rows right away.
        assertTrue(thread.isFinishing());
        listScreen.restart().resume();  // restart() runs onStart too
        settle();
    }

    private static void waitToast(final String s) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return s.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void send(String s) {
        // Acts on the most recent dialog, so it must follow the tap that opened the send dialog,
        // and it first asserts that the dialog is still showing.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.et_comment)).setText(s);
        d.findViewById(R.id.tv_send).performClick();
    }

    private JSONObject comment(int id) {
        // Linear search of the server's live comments by id; it returns null when none has that
        // id, which the tests use to check deletes.
        for (int i = 0; i < server.db().getJSONArray("comments").size(); i++) {
            JSONObject c = server.db().getJSONArray("comments").getJSONObject(i);
            if (c.getIntValue("id") == id) {
                return c;
            }
        }
        return null;
    }

    private static BaseAdapter adapter(Activity a, int list) {
        ListAdapter ad = ((ListView) a.findViewById(list)).getAdapter();
        // With a header or footer the list wraps its adapter in HeaderViewListAdapter; unwrapping
        // it gives positions that count comments only.
        return (BaseAdapter) (ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad);
    }

    private static View row(Activity a, int list, int pos) {
        // Binds a new view on each call (null convertView), so the row reflects the data at that
        // moment; pos counts in the unwrapped adapter.
        return adapter(a, list).getView(pos, null, (ListView) a.findViewById(list));
    }

    private static View footer(Activity a, int list) {
        ListView lv = (ListView) a.findViewById(list);
        // Uses the outer adapter, whose last position is the footer.
        return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
    }

    private static TextView headerView(NewsDetailCommentActivity a) {
        ListView lv = (ListView) a.findViewById(LIST);
        // Position 0 of the outer adapter is the header, which holds the count text.
        return (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_comment_num);
    }

    private static String header(NewsDetailCommentActivity a) {
        return headerView(a).getText().toString();
    }

    private static TextView content(View row) {
        // The comment text is the first child of the expandable text view.
        return (TextView) ((ViewGroup) row.findViewById(R.id.etv_comment_content)).getChildAt(0);
    }

    private static View line(View row, int i) {
        // Reply line i is the i-th child of the row's reply container.
        return ((ViewGroup) row.findViewById(R.id.clv_news)).getChildAt(i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void waitCount(final Activity a, final int list, final int n) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Counts rows of the unwrapped adapter, so the header and footer are left out.
                return adapter(a, list).getCount() == n;
            }
        });
    }

    /** Waits until row pos (or its reply line, when line >= 0) shows s in view id, binding the row anew each time. */
    private static void waitRow(final Activity a, final int list, final int pos, final int line, final int id, final String s) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                View r = row(a, list, pos);
                // When line is below 0 the row itself is read, otherwise its reply line of that
                // index.
                return s.equals(text(line < 0 ? r : line(r, line), id));
            }
        });
    }

    private static void waitText(final View v, final String s) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Polls the same view each time, so it suits views that stay the same object
                // between binds, such as the header or footer.
                return s.equals(((TextView) v).getText().toString());
            }
        });
    }
}
