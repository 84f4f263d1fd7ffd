/*
 * Drives the topic screens end to end against the test server: the discover tab's topic list, a
 * topic's dynamics, publishing, the dynamic detail with its comments, likes, replies, copying and
 * deleting. Each test logs in when it needs to, opens screens through build so they are recorded,
 * and uses waitUntil with small Callable conditions until asynchronous loads land. It then checks
 * both the views and the server's JSON data from server.db(). Sticky EventBus events are cleared
 * before each test and live screens are destroyed after it, so no screen or event carries over.
 * Rows are read by binding a fresh view through the adapter rather than through the list's
 * children.
 */
package com.obdafen.sc.scteacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.obdafen.sc.scteacher.activity.IssueDynamicActivity;
import com.obdafen.sc.scteacher.activity.LogInActivity;
import com.obdafen.sc.scteacher.activity.MainActivity;
import com.obdafen.sc.scteacher.activity.TopicDetailActivity;
import com.obdafen.sc.scteacher.activity.TopicDynamicDetailActivity;
import com.obdafen.sc.scteacher.model.TopicDynamicDetailCommentModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.GalleryFinal.activities.PhotoPreviewActivity;
import com.obdafen.sc.scteacher.utils.GalleryFinal.model.PhotoInfoModel;
import com.obdafen.sc.scteacher.view.SwitchButton;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Topics and their dynamics (jobs B1-B8, B10) against the replacement server. */
public class TopicTest extends AppTest {

    /**
     * Dynamics of topic 3 show their content as this hashtag, with its trailing space, followed by
     * the body, so expected texts are built as this prefix plus the body.
     */
    private static final String TOPIC3 = "#如何减轻学生课业负担# ";

    /**
     * Every controller made through build, including ones a test only paused and stopped, so
     * closeScreens can tear all of them down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void noStickyEvents() {
        // A sticky event left by an earlier test would otherwise be delivered to the first screen
        // here that registers for it.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Closes the screens, so that none takes the next test's events. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            // Screens a test already destroyed are skipped; the rest go through pause, stop and
            // destroy in lifecycle order.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    @Test
    public void topicListShowsServerTopicsOpensOneAndIsShownOfflineFromCache() throws Exception {
        // With a null intent Robolectric supplies a default one, as for a plain launch.
        ActivityController<MainActivity> c = build(MainActivity.class, null);
        final ListView lv = discover(c.get());
        // getView with a null convertView inflates a new row bound to position 0, whatever the
        // list has on screen.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("如何减轻学生课业负担", text(row, R.id.tv_topic_title));
        assertEquals("热门", text(row, R.id.tv_tag));
        assertEquals("2", text(row, R.id.tv_comment));
        // all three topics fit one page: a load-more brings none and ends paging
        HomeNewsTest.scrollToEnd(lv);
        // The footer text changes to the end-of-list message only after the load-more request
        // comes back with no further topics.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return HomeNewsTest.footer(lv).equals("没有更多了");
            }
        });
        // Row 0's picture must start the topic screen with topic_id 3; 0 is the fallback, so a
        // missing extra also fails.
        row.findViewById(R.id.iv_topic_pic).performClick();
        assertEquals(3, next(c.get(), TopicDetailActivity.class).getIntExtra("topic_id", 0));
        c.pause().stop().destroy();

        // With the server unreachable a fresh main screen must still reach three topics in
        // discover, which can only come from the cache, and also toast check_net.
        offline();
        c = build(MainActivity.class, null);
        discover(c.get());
        waitUntil(toast(RuntimeEnvironment.getApplication().getString(R.string.check_net)));
    }

    @Test
    public void topicRowReusedForATopicWithoutPictureDropsTheLastPicture() throws Exception {
        // Clearing topic 2's pic gives one topic without a picture; the row first bound to
        // position 0 is then rebound to position 1 and must lose the earlier picture.
        find("topics", "id", 2).put("pic", "");
        ListView lv = discover(build(MainActivity.class, null).get());
        View row = lv.getAdapter().getView(0, null, lv);
        ImageView pic = (ImageView) row.findViewById(R.id.iv_topic_pic);
        // The picture loads asynchronously; shows holds once the view's bitmap is one the image
        // loader cached for that url.
        waitUntil(shows(pic, server.baseUrl() + "files/topic.png"));
        // Passing row as convertView makes the adapter reuse the same view, as a scrolling list
        // does; settle lets pending image work finish before the check.
        lv.getAdapter().getView(1, row, lv);
        settle();
        assertFalse(shows(pic, server.baseUrl() + "files/topic.png").call());
    }

    @Test
    public void topicDetailShowsTopicAndItsDynamicsWithCommentPreview() throws Exception {
        // Logged in as MEMBER_PHONE, whose own dynamic is row 2: only that row shows the delete
        // icon.
        logIn(MEMBER_PHONE);
        TopicDetailActivity a = openTopic(3).get();
        // Row 0 is the topic header; dynamics start at row 1.
        ListView lv = list(a);
        assertEquals("如何减轻学生课业负担", text(row(lv, 0), R.id.tv_topic_title));
        View other = row(lv, 1), own = row(lv, 2);
        assertEquals("王老师", text(other, R.id.tv_name));
        assertEquals(TOPIC3 + "作业分层布置，效果不错。", expand(other.findViewById(R.id.etv_content)));
        assertEquals("查看全部1条回复详情", text(other, R.id.tv_more));
        // Each preview line reads as the commenter's name, a colon and a space, then the content.
        ViewGroup preview = (ViewGroup) other.findViewById(R.id.clv_comment);
        assertEquals("李老师: 很有同感！", text(preview.getChildAt(0), R.id.tv_item_comment));
        assertEquals(View.GONE, other.findViewById(R.id.iv_delete).getVisibility());
        assertEquals("匿名用户", text(own, R.id.tv_name));
        assertEquals(View.VISIBLE, own.findViewById(R.id.iv_delete).getVisibility());

        // a later page that fails keeps the dynamics shown
        offline();
        // Scrolling to the end asks for the next page, which fails while offline; the toast
        // appears but the list must stay visible with the rows already shown.
        HomeNewsTest.scrollToEnd(lv);
        waitUntil(toast(a.getString(R.string.check_net)));
        assertEquals(View.VISIBLE, lv.getVisibility());
    }

    @Test
    public void publishAnonymousDynamicWithPictureThenNamedTextOnly() throws Exception {
        logIn(MEMBER_PHONE);
        ActivityController<TopicDetailActivity> tc = openTopic(3);
        // The intent is kept so IssueDynamicActivity can be built twice from it; pausing and
        // stopping the topic screen lets restart and resume replay a return to it later.
        tc.get().findViewById(R.id.fl_issue_dynamic).performClick();
        Intent i = next(tc.get(), IssueDynamicActivity.class);
        tc.pause().stop();

        IssueDynamicActivity issue = build(IssueDynamicActivity.class, i).get();
        View send = issue.findViewById(R.id.actionbar_right_text);
        ((EditText) issue.findViewById(R.id.et_dynamic)).setText(" \u3000 ");
        send.performClick();
        assertEquals("请输入动态内容", ShadowToast.getTextOfLatestToast());

        PhotoInfoModel photo = new PhotoInfoModel();
        photo.setPhotoPath(photo("a.jpg").getPath());
        // onHanlderSuccess is called directly with request code 2001 and one photo, as the picker
        // would call it; photo writes a real JPEG so the upload has a file to send.
        issue.onHanlderSuccess(2001, Arrays.asList(photo));
        ((EditText) issue.findViewById(R.id.et_dynamic)).setText("课堂一角");
        ((SwitchButton) issue.findViewById(R.id.sb_anony)).setChecked(true);
        send.performClick();
        waitUntil(finishing(issue));
        // The test reads index 0 of the dynamics array as the one just sent.
        JSONObject d = server.db().getJSONArray("dynamics").getJSONObject(0);
        assertEquals("课堂一角", d.getString("content"));
        // Anonymous posts are stored with type "2"; the named post below gets "1".
        assertEquals("2", d.getString("type"));
        String pic = d.getJSONArray("pic").getString(0);
        // The stored picture is the server's upload URL, not the local file path.
        assertTrue(pic, pic.startsWith(server.baseUrl() + "upload/"));

        // On return the topic screen reloads: three dynamics now, and the newest, right below the
        // header, shows the anonymous name.
        tc.restart().resume();
        settle();
        ListView lv = list(tc.get());
        assertEquals(3, size(lv));
        assertEquals("匿名用户", text(row(lv, 1), R.id.tv_name));

        // A second screen from the same intent sends text only, so the stored dynamic has type "1"
        // and an empty pic array.
        issue = build(IssueDynamicActivity.class, i).get();
        ((EditText) issue.findViewById(R.id.et_dynamic)).setText("只有文字");
        issue.findViewById(R.id.actionbar_right_text).performClick();
        waitUntil(finishing(issue));
        d = server.db().getJSONArray("dynamics").getJSONObject(0);
        assertEquals("只有文字", d.getString("content"));
        assertEquals("1", d.getString("type"));
        assertTrue(d.getJSONArray("pic").isEmpty());
    }

    @Test
    public void publishCanBeRetriedAfterAFailedUploadOrPost() throws Exception {
        logIn(MEMBER_PHONE);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), IssueDynamicActivity.class).putExtra("topic_id", 3);
        final IssueDynamicActivity issue = build(IssueDynamicActivity.class, i).get();
        final View send = issue.findViewById(R.id.actionbar_right_text);
        // A failed attempt counts as ended only once sending is clickable again and the progress
        // dialog is gone, so each retry below starts from a usable button.
        Callable<Boolean> ended = new Callable<Boolean>() {
            public Boolean call() {
                return send.isClickable() && !issue.getProgressDialog().isShowing();
            }
        };
        ((EditText) issue.findViewById(R.id.et_dynamic)).setText("课堂一角");
        // Without a photo the send goes straight to the post, which now hits a path that answers
        // with an error page.
        base(server.baseUrl() + "none/");  // the post answers with an error page, no body
        send.performClick();
        waitUntil(ended);

        PhotoInfoModel photo = new PhotoInfoModel();
        photo.setPhotoPath(photo("b.jpg").getPath());
        // With a photo added, each send first uploads; the next three tries fail in different
        // ways: no body, network error, and refusal after logout.
        issue.onHanlderSuccess(2001, Arrays.asList(photo));
        send.performClick();  // the upload has no body
        waitUntil(ended);
        offline();
        send.performClick();  // the upload fails on the network
        waitUntil(ended);
        base(server.baseUrl());
        // getLogOut().execute() runs the logout call at once on this thread, so the server holds
        // no session when the next upload arrives.
        ApiClient.getInstance().getLogOut().execute();
        send.performClick();  // the upload is refused
        waitUntil(ended);
        assertEquals("发送失败，请重试", ShadowToast.getTextOfLatestToast());

        // After logging in again the same screen succeeds, and the stored dynamic has exactly one
        // picture despite the earlier tries.
        logIn(MEMBER_PHONE);
        send.performClick();
        waitUntil(finishing(issue));
        JSONObject d = server.db().getJSONArray("dynamics").getJSONObject(0);
        assertEquals("课堂一角", d.getString("content"));
        assertEquals(1, d.getJSONArray("pic").size());
    }

    @Test
    public void dynamicDetailShowsDynamicAndCommentsAndDeletedPage() throws Exception {
        logIn(MEMBER_PHONE);
        ActivityController<TopicDetailActivity> tc = openTopic(3);
        // Row 1's more link opens the detail; next returns the intent it started.
        row(list(tc.get()), 1).findViewById(R.id.tv_more).performClick();
        Intent i = next(tc.get(), TopicDynamicDetailActivity.class);
        TopicDynamicDetailActivity a = openDynamic(i);
        ListView lv = detail(a);
        View h = row(lv, 0);
        assertEquals("王老师", text(h, R.id.tv_name));
        assertEquals(TOPIC3 + "作业分层布置，效果不错。", expand(h.findViewById(R.id.etv_content)));
        // View count 36 and comment count 1 come from the server's seed data for this dynamic.
        assertEquals("36", text(h, R.id.tv_view_num));
        assertEquals("1", text(h, R.id.tv_comment_num));
        assertEquals(View.GONE, h.findViewById(R.id.tv_delete).getVisibility());
        assertEquals("李老师", text(row(lv, 1), R.id.tv_name));
        assertEquals("很有同感！", text(row(lv, 1), R.id.tv_content));

        // a dynamic deleted meanwhile (status 201): the deleted page, no commenting
        a = build(TopicDynamicDetailActivity.class, detailIntent(tc.get(), 99, 0)).get();
        // The error page replaces the content, and the comment bar must not take clicks.
        final View hint = a.findViewById(R.id.error_page);
        waitUntil(visible(hint));
        assertEquals(a.getString(R.string.del_topic_dynamic), text(hint, R.id.text_err));
        assertFalse(a.findViewById(R.id.tv_comment).isClickable());

        // opened from "my comments" (no list position): the back icon closes it too
        a = build(TopicDynamicDetailActivity.class, detailIntent(tc.get(), 24, -1)).get();
        a.findViewById(R.id.actionbar_left_icon).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void likeInListAndUnlikeInDetailSyncBack() throws Exception {
        logIn(MEMBER_PHONE);
        ActivityController<TopicDetailActivity> tc = openTopic(3);
        final ListView lv = list(tc.get());
        // Liking raises the count from 2 to 3 in the row and in like_num; unliking in the detail
        // takes both back to 2.
        row(lv, 1).findViewById(R.id.tv_num_praise).performClick();
        waitUntil(equal(lv, 1, R.id.tv_num_praise, "3"));
        assertEquals(3, dynamic(24).getIntValue("like_num"));

        row(lv, 1).findViewById(R.id.tv_more).performClick();
        Intent i = next(tc.get(), TopicDynamicDetailActivity.class);
        // Stopping the topic screen while the detail is open lets the return below replay its
        // restart and resume.
        tc.pause().stop();
        ActivityController<TopicDynamicDetailActivity> dc = build(TopicDynamicDetailActivity.class, i);
        final ListView dl = detail(dc.get());
        waitUntil(equal(dl, 0, R.id.tv_praise_num, "3"));
        row(dl, 0).findViewById(R.id.tv_praise_num).performClick();
        waitUntil(equal(dl, 0, R.id.tv_praise_num, "2"));
        assertEquals(2, dynamic(24).getIntValue("like_num"));

        // The detail's back handling runs before it is destroyed and the topic screen resumes,
        // which must then show 2.
        dc.get().onBackPressed();
        dc.pause().stop().destroy();
        tc.restart().resume();
        settle();
        assertEquals("2", text(row(lv, 1), R.id.tv_num_praise));
    }

    @Test
    public void commentAnonymouslyAndReplyInDetailAndReplyFromListPreview() throws Exception {
        logIn(OTHER_PHONE);
        ActivityController<TopicDetailActivity> tc = openTopic(3);
        TopicDynamicDetailActivity a = openDynamic(detailIntent(tc.get(), 24, 0));
        final ListView lv = detail(a);
        // Sending from the dialog with no text only toasts send_empty; the count stays 1 until the
        // real send.
        a.findViewById(R.id.tv_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_send).performClick();
        assertEquals(a.getString(R.string.send_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("说得好");
        ((SwitchButton) dialog.findViewById(R.id.sb_anony)).setChecked(true);
        dialog.findViewById(R.id.tv_send).performClick();
        // Count goes from 1 to 2; the new comment lands in row 1, above the existing one, shows
        // the anonymous name, and is stored with type "2".
        waitUntil(equal(lv, 0, R.id.tv_comment_num, "2"));
        assertEquals("匿名用户", text(row(lv, 1), R.id.tv_name));
        assertEquals("2", comment("说得好").getString("type"));

        // one's own comment opens nothing; another's opens the reply
        row(lv, 1).findViewById(R.id.tv_content).performClick();
        assertFalse(dialog.isShowing());
        row(lv, 2).findViewById(R.id.tv_content).performClick();
        assertTrue(dialog.isShowing());
        ((SwitchButton) dialog.findViewById(R.id.sb_anony)).setChecked(false);
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("谢谢");
        dialog.findViewById(R.id.tv_send).performClick();
        waitUntil(equal(lv, 0, R.id.tv_comment_num, "3"));
        // Rows are the header, the anonymous comment, the original comment and then this reply;
        // the reply stores f_id 33, the id of the comment it answers.
        TopicDynamicDetailCommentModel reply = (TopicDynamicDetailCommentModel) lv.getAdapter().getItem(3);
        assertEquals("王老师", reply.getC_uname());
        assertEquals("李老师", reply.getReply_uname());
        assertEquals(33, comment("谢谢").getIntValue("f_id"));

        // a reply from the list's preview line
        ListView tl = list(tc.get());
        ViewGroup preview = (ViewGroup) row(tl, 1).findViewById(R.id.clv_comment);
        preview.getChildAt(0).findViewById(R.id.tv_item_comment).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("同意");
        dialog.findViewById(R.id.tv_send).performClick();
        waitUntil(equal(tl, 1, R.id.tv_num_comment, "2"));
        assertEquals(33, comment("同意").getIntValue("f_id"));
        preview = (ViewGroup) row(tl, 1).findViewById(R.id.clv_comment);
        assertEquals("王老师 回复 李老师: 同意", text(preview.getChildAt(1), R.id.tv_item_comment));

        // anonymous on this topic; another topic's dialog, its switch off, sends under the name
        row(tl, 1).findViewById(R.id.tv_num_comment).performClick();
        ((SwitchButton) dialog.findViewById(R.id.sb_anony)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("匿名说");
        dialog.findViewById(R.id.tv_send).performClick();
        waitUntil(equal(tl, 1, R.id.tv_num_comment, "3"));
        assertEquals("2", comment("匿名说").getString("type"));
        // On topic 2 the dialog's switch starts off, so the anonymous choice made on topic 3 is
        // not carried over and the comment is stored with type "1".
        ListView other = list(openTopic(2).get());
        row(other, 1).findViewById(R.id.tv_num_comment).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertFalse(((SwitchButton) dialog.findViewById(R.id.sb_anony)).isChecked());
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("具名说");
        dialog.findViewById(R.id.tv_send).performClick();
        waitUntil(equal(other, 1, R.id.tv_num_comment, "1"));
        assertEquals("1", comment("具名说").getString("type"));
        // split(":")[0] keeps the name part of a preview line.
        assertEquals("王老师", text(((ViewGroup) row(other, 1).findViewById(R.id.clv_comment)).getChildAt(0), R.id.tv_item_comment).split(":")[0]);
    }

    @Test
    public void copyOwnCommentAndDeleteItWithItsReplies() throws Exception {
        logIn(MEMBER_PHONE);
        // Adds reply 40 to comment 33 in the server data, so the detail lists two items: comment
        // 33 in row 1 and the reply in row 2.
        server.db().getJSONArray("comments").add(0, JSONObject.parseObject(
                "{id:40,o:'d24',uid:2,f_id:33,type:'1',content:'同意',time:'2018-09-22 10:00',like_num:0}"));
        ActivityController<TopicDetailActivity> tc = openTopic(3);
        final ListView lv = detail(openDynamic(detailIntent(tc.get(), 24, 0)));
        assertEquals(2, size(lv));

        // A long press on the reply opens a dialog with delete hidden; on comment 33 it shows
        // delete.
        row(lv, 2).findViewById(R.id.tv_reply).performLongClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).getVisibility());
        row(lv, 1).findViewById(R.id.tv_content).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_delete).getVisibility());
        dialog.findViewById(R.id.tv_copy).performClick();
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        // Copying puts the comment's content on the system clipboard.
        ClipboardManager cm = (ClipboardManager) lv.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("很有同感！", cm.getText().toString());

        row(lv, 1).findViewById(R.id.tv_content).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        // Deleting comment 33 also removes its reply: the header count reads 0, no rows remain and
        // neither text is left in the server data.
        waitUntil(equal(lv, 0, R.id.tv_comment_num, "0"));
        assertEquals(0, size(lv));
        assertNull(comment("很有同感！"));
        assertNull(comment("同意"));
    }

    @Test
    public void deleteOwnDynamicFromListAndFromDetail() throws Exception {
        logIn(MEMBER_PHONE);
        ActivityController<TopicDetailActivity> tc = openTopic(3);
        final ListView lv = list(tc.get());
        // Opens dynamic 23 at list position 1 directly, while the topic screen is stopped behind
        // it.
        Intent i = detailIntent(tc.get(), 23, 1);
        tc.pause().stop();
        TopicDynamicDetailActivity a = openDynamic(i);
        View delete = row(detail(a), 0).findViewById(R.id.tv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Confirming in the dialog deletes the dynamic and closes the detail; after the topic
        // screen resumes, one dynamic is left.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitUntil(finishing(a));
        assertEquals("删除动态成功", ShadowToast.getTextOfLatestToast());
        assertNull(dynamic(23));
        tc.restart().resume();
        settle();
        assertEquals(1, size(lv));

        // Topic 1 has only dynamic 21; deleting it from the list icon empties the list.
        tc = openTopic(1);
        final ListView l1 = list(tc.get());
        row(l1, 1).findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return size(l1) == 0;
            }
        });
        assertNull(dynamic(21));
    }

    @Test
    public void longPressOnAnothersCommentOrReplyOpensOnlyTheCopyDialog() throws Exception {
        logIn(OTHER_PHONE);
        server.db().getJSONArray("comments").add(0, JSONObject.parseObject(
                "{id:40,o:'d24',uid:1,f_id:33,type:'1',content:'同意',time:'2018-09-22 10:00',like_num:0}"));
        TopicDetailActivity t = openTopic(3).get();
        ListView lv = detail(openDynamic(detailIntent(t, 24, 0)));
        // settle lets the list lay out, since the presses below need real children with a width.
        settle();
        int[] ids = {R.id.tv_content, R.id.tv_reply};
        for (int i = 0; i < ids.length; i++) {
            // Child 1 is the other user's comment, pressed on its content; child 2 is the reply,
            // pressed on its reply text.
            pressLongAndRelease(lv.getChildAt(1 + i).findViewById(ids[i]));
            Dialog d = ShadowDialog.getLatestDialog();
            // If a reply dialog had also opened it would be the latest one; finding tv_copy shows
            // the copy dialog is on top.
            assertNotNull(d.findViewById(R.id.tv_copy)); // no reply dialog over it
            d.dismiss();
        }
        // the same on a comment in the topic list's preview lines, away from the names
        ViewGroup preview = (ViewGroup) list(t).getChildAt(1).findViewById(R.id.clv_comment);
        pressLongAndRelease(preview.getChildAt(0).findViewById(R.id.tv_item_comment));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy));
    }

    @Test
    public void refusedDynamicDeletionLeavesCommentsSendable() throws Exception {
        logIn(MEMBER_PHONE);
        ListView lv = list(openTopic(3).get());
        // The dynamic remains in the list but is gone from the server, so the delete is refused
        // with a toast.
        server.db().getJSONArray("dynamics").remove(dynamic(23)); // deleted meanwhile elsewhere
        row(lv, 2).findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitUntil(toast("该动态已被删除"));
        row(lv, 1).findViewById(R.id.tv_num_comment).performClick();
        // After the refused delete, the comment dialog for another row must still let the user
        // send.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).isClickable());
    }

    @Test
    public void dynamicPictureOpensFullScreenPreview() throws Exception {
        TopicDetailActivity a = openTopic(3).get();
        ViewGroup pics = (ViewGroup) row(list(a), 1).findViewById(R.id.miv_pics);
        ((ViewGroup) pics.getChildAt(0)).getChildAt(1).performClick();
        Intent i = next(a, PhotoPreviewActivity.class);
        assertEquals(2, i.getStringArrayListExtra("urls").size());
        PhotoPreviewActivity p = build(PhotoPreviewActivity.class, i).get();
        // The indicator 2/2 shows the preview opens on the second of the two pictures.
        assertEquals("2/2", ((TextView) p.findViewById(R.id.tv_num_indicator)).getText().toString());
    }

    @Test
    public void publishingAndCommentingNeedLoginAndLikingShowsTheServersRefusal() throws Exception {
        // Logged out: liking reaches the server, which refuses it with a toast, while publishing
        // and commenting go straight to the login screen.
        TopicDetailActivity a = openTopic(3).get();
        row(list(a), 1).findViewById(R.id.tv_num_praise).performClick();
        waitUntil(toast("请先登录"));
        a.findViewById(R.id.fl_issue_dynamic).performClick();
        next(a, LogInActivity.class);
        row(list(a), 1).findViewById(R.id.tv_num_comment).performClick();
        next(a, LogInActivity.class);
        TopicDynamicDetailActivity d = openDynamic(detailIntent(a, 24, 0));
        d.findViewById(R.id.tv_comment).performClick();
        next(d, LogInActivity.class);
    }

    private <T extends Activity> ActivityController<T> build(Class<T> c, Intent i) {
        // setup drives create, start, resume and visible; the controller is kept so closeScreens
        // can destroy it.
        ActivityController<T> ac = Robolectric.buildActivity(c, i).setup();
        opened.add(ac);
        return ac;
    }

    private ActivityController<TopicDetailActivity> openTopic(int id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("topic_id", id);
        ActivityController<TopicDetailActivity> c = build(TopicDetailActivity.class, i);
        final ListView lv = list(c.get());
        // The topic counts as loaded once the header row has a non-empty title.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return size(lv) > 0 && text(row(lv, 0), R.id.tv_topic_title).length() > 0;
            }
        });
        return c;
    }

    private TopicDynamicDetailActivity openDynamic(Intent i) {
        final TopicDynamicDetailActivity a = build(TopicDynamicDetailActivity.class, i).get();
        // The dynamic counts as loaded once its header row shows an author name.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(row(detail(a), 0), R.id.tv_name).length() > 0;
            }
        });
        return a;
    }

    /** The intent that ActivityUtil builds for a dynamic's detail. */
    private static Intent detailIntent(Activity from, int dId, int pos) {
        // ActivityUtil starts the detail from from; next reads back the intent it built, so tests
        // open it with the app's own extras.
        ActivityUtil.toTopicDynamicDetailActivity(from, dId, 3, pos);
        return next(from, TopicDynamicDetailActivity.class);
    }

    private static ListView discover(MainActivity main) {
        // Switching to the discover tab and settling creates its list; the wait holds until all
        // three topics are in.
        main.findViewById(R.id.tv_tab_discover).performClick();
        settle();
        final ListView lv = (ListView) main.findViewById(R.id.lv_discover);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return size(lv) == 3;
            }
        });
        return lv;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv_topic_detail);
    }

    private static ListView detail(Activity a) {
        return (ListView) a.findViewById(R.id.lv_topic_dynamic_detail);
    }

    /** Rows without the header and the load-more footer. */
    private static int size(ListView lv) {
        // The cast holds only while the list has a header or footer, as ListView wraps its adapter
        // only then.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    private static View row(ListView lv, int pos) {
        // Each call binds a new view, so it reflects the adapter's current data even before the
        // list lays itself out again.
        return lv.getAdapter().getView(pos, null, lv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String expand(View etv) {
        return ((TextView) ((ViewGroup) etv).getChildAt(0)).getText().toString();
    }

    private static Callable<Boolean> equal(final ListView lv, final int pos, final int id, final String s) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Each check binds the row again, so it sees the count once the adapter's data
                // changes.
                return s.equals(text(row(lv, pos), id));
            }
        };
    }

    static Callable<Boolean> toast(final String s) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return s.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    static Callable<Boolean> finishing(final Activity a) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }

    private static Callable<Boolean> visible(final View v) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return v.getVisibility() == View.VISIBLE;
            }
        };
    }

    /** Whether v shows the picture that the image loader loaded from url. */
    static Callable<Boolean> shows(final ImageView v, final String url) {
        return new Callable<Boolean>() {
            public Boolean call() {
                Drawable d = v.getDrawable();
                // False for a placeholder or for a bitmap cached under another url; true only when
                // the view's bitmap is among those cached for url.
                return d instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                        ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) d).getBitmap());
            }
        };
    }

    /** The user holds a finger on the right end of v past the long-press time, then lifts it. */
    private static void pressLongAndRelease(View v) {
        long t = SystemClock.uptimeMillis();
        // The press lands one pixel inside the right edge and one pixel below the top.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() - 1, 1, 0));
        // Ten steps of 100 ms move the clock one second, past the platform's long-press timeout,
        // so the long-press callback fires before the finger lifts.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The up event keeps the down time t, so the view sees one continuous gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, v.getWidth() - 1, 1, 0));
        // Runs what the release posted, such as a click, before the caller reads the latest
        // dialog.
        ShadowLooper.idleMainLooper();
    }

    private JSONObject find(String table, String field, Object value) {
        for (Object o : server.db().getJSONArray(table)) {
            // Both sides are compared as strings, so an int such as 2 matches a stored 2 or "2";
            // the first match wins and null means none.
            if (String.valueOf(value).equals(((JSONObject) o).getString(field))) return (JSONObject) o;
        }
        return null;
    }

    private JSONObject dynamic(int id) {
        return find("dynamics", "id", id);
    }

    private JSONObject comment(String content) {
        return find("comments", "content", content);
    }

    /** A small JPEG on the device's storage. */
    private static File photo(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        // A 16 by 16 bitmap written as JPEG at quality 90, under DCIM/Camera on external storage.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f;
    }

    /** Points the app at a port where nothing listens, as when the network is down. */
    private static void offline() throws Exception {
        // Port 1 on the local host has nothing listening, so each request fails on the network.
        base("http://127.0.0.1:1/");
    }
}
