/*
 * Robolectric tests that drive the mine tab of MainActivity and the account screens it opens,
 * checking both what the views show and what the test server holds afterward. Small helpers wrap
 * the UI steps: tap clicks and settles, the wait helpers poll through waitUntil for a view text, a
 * toast or a new dialog, and open taps a view and starts the screen that tap launched. mine builds
 * MainActivity and keeps its controller in a field that the @After method tears down. Tests that
 * need a user call logIn first, with MEMBER_PHONE for a member account and OTHER_PHONE for a
 * non-member.
 */
package com.obdafen.sc.scteacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obdafen.sc.scteacher.activity.JustWebActivity;
import com.obdafen.sc.scteacher.activity.LogInActivity;
import com.obdafen.sc.scteacher.activity.MainActivity;
import com.obdafen.sc.scteacher.activity.WebViewActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.AboutUsActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.BecomeMemberActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.ChangeNickNameActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.ChangePasswordActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.ClipActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.ElectronicIDCardActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.FeedBackActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.PersonalInfoActivity;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.GalleryFinal.activities.PhotoPreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine area and the account screens behind it (jobs C7 to C18). */
public class ProfileTest extends AppTest {

    /**
     * Controller of the MainActivity built by mine; it stays null in tests that never call mine,
     * and closeMain relies on that.
     */
    private ActivityController<MainActivity> main;

    @After
    public void closeMain() {
        // Only tests that went through mine have an activity to tear down.
        if (main != null) {
            // Runs the remaining lifecycle steps in order, so the activity does not outlive its
            // test.
            main.pause().stop().destroy();
        }
    }

    /** MainActivity on its mine tab, the profile loaded from the server when logged in. */
    private MainActivity mine(String nickname) {
        // setup() takes the activity through create, start and resume before the mine tab is
        // tapped.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        tap(main.get(), R.id.tv_tab_mine);
        // Callers pass null for a logged-out user, whose name view never shows a server nickname,
        // so there is nothing to wait for.
        if (nickname != null) {
            // Blocks until the profile answer has filled the name view, so callers can rely on the
            // loaded data.
            waitText(main.get(), R.id.tv_mine_name, nickname);
        }
        return main.get();
    }

    /**
     * Every tap in this class goes through here, so each click is followed by settle() before the
     * caller looks at the screen.
     */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitText(final Activity a, final int id, final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view is read again on each poll, because its text changes only when the
                // server's answer arrives.
                return text.equals(text(a, id));
            }
        });
    }

    private static void waitToast(final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the most recent toast is compared, so a later toast with other text hides
                // an earlier match.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for a dialog newer than the given one (null: any) and returns it. */
    private static Dialog waitDialog(final Dialog after) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares by identity: passing the dialog already seen makes the wait hold until
                // a different dialog object appears, while null accepts the first one.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != after;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a view and returns the screen it starts, set up. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> c) {
        tap(from, id);
        // next gives the intent the tap launched for class c, and start builds that screen from
        // it.
        return start(c, next(from, c));
    }

    @Test
    public void profileShowsTheServersDataAndMemberType() throws Exception {
        logIn(MEMBER_PHONE);
        // mine waits for the server's nickname before this tap, so the info screen opens with
        // loaded data.
        PersonalInfoActivity info = open(mine("李老师"), R.id.layout_mine_info, PersonalInfoActivity.class);
        assertEquals("李明", text(info, R.id.user_name));
        assertEquals("李老师", text(info, R.id.user_nickname));
        assertEquals("个人会员", text(info, R.id.member));
        assertEquals(MEMBER_PHONE, text(info, R.id.phone));
        assertEquals("北京市", text(info, R.id.area));
    }

    @Test
    public void nonMemberIsOfferedMembershipAndNoIdCard() throws Exception {
        logIn(OTHER_PHONE);
        MainActivity m = mine("王老师");
        // For a non-member the id card entry is hidden and the member-zone label offers membership
        // instead.
        assertEquals(View.GONE, m.findViewById(R.id.tv_mine_idcard).getVisibility());
        assertEquals("成为会员", text(m, R.id.tv_mine_member_zone));
        BecomeMemberActivity become = open(m, R.id.tv_mine_member_zone, BecomeMemberActivity.class);
        assertEquals("file:///android_asset/appmember.html",
                shadowOf((WebView) become.findViewById(R.id.about_us_html)).getLastLoadedUrl());

        PersonalInfoActivity info = open(m, R.id.layout_mine_info, PersonalInfoActivity.class);
        assertEquals("申请会员", text(info, R.id.member));
        assertEquals(View.GONE, info.findViewById(R.id.ly_area).getVisibility());
        // On a non-member's info screen the member label is tappable and starts the become-member
        // screen with the page passed in its url extra.
        tap(info, R.id.member);
        assertEquals("file:///android_asset/appmember.html", next(info, BecomeMemberActivity.class).getStringExtra("url"));
    }

    @Test
    public void changeNickname() throws Exception {
        logIn(MEMBER_PHONE);
        MainActivity m = mine("李老师");
        tap(m, R.id.layout_mine_info);
        // Built through its own controller rather than open, so the test can pause and resume this
        // screen later.
        ActivityController<PersonalInfoActivity> infoC =
                Robolectric.buildActivity(PersonalInfoActivity.class, next(m, PersonalInfoActivity.class)).setup();
        PersonalInfoActivity info = infoC.get();
        ChangeNickNameActivity change = open(info, R.id.layout_nickname, ChangeNickNameActivity.class);
        assertEquals("李老师", text(change, R.id.edit_nickname));
        type(change, R.id.edit_nickname, "张老师2");
        tap(change, R.id.upload_nickname);
        // Waiting for the toast ensures the server has answered before the stored nickname is
        // read.
        waitToast("修改成功");
        assertTrue(change.isFinishing());
        assertEquals("张老师2", server.user(MEMBER_PHONE).getString("nickname"));
        // The test expects the new nickname on the info screen only after it is paused and
        // resumed.
        infoC.pause().resume();
        assertEquals("张老师2", text(info, R.id.user_nickname));
    }

    @Test
    public void nicknameRules() throws Exception {
        logIn(MEMBER_PHONE);
        ChangeNickNameActivity change = start(ChangeNickNameActivity.class);
        // A blank nickname is refused before any request, so the toast can be read at once without
        // waiting.
        type(change, R.id.edit_nickname, "  ");
        tap(change, R.id.upload_nickname);
        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
        // The underscore falls outside the allowed characters.
        type(change, R.id.edit_nickname, "Tom_1");
        tap(change, R.id.upload_nickname);
        assertEquals("昵称只能输入中文、英文或数字", ShadowToast.getTextOfLatestToast());
        // typing past 14 characters is cut back
        EditText edit = (EditText) change.findViewById(R.id.edit_nickname);
        // Worked example: 14 letters fill the limit; inserting a fifteenth at position 14 is
        // undone, leaving the same 14 letters.
        edit.setText("abcdefghijklmn");
        edit.setSelection(14);
        edit.getText().insert(14, "o");
        assertEquals("abcdefghijklmn", edit.getText().toString());
        // a nickname another user holds: the server's message
        type(change, R.id.edit_nickname, "王老师");
        tap(change, R.id.upload_nickname);
        waitToast("昵称已存在");
        // After the server refuses, the screen stays open and the stored nickname is unchanged.
        assertFalse(change.isFinishing());
        assertEquals("李老师", server.user(MEMBER_PHONE).getString("nickname"));
        // a longer nickname, as registration allows, is cut back when the user types into it
        SCPreferences.getInstance().saveUserNiceName("abcdefghijklmnopqrst");
        edit = (EditText) start(ChangeNickNameActivity.class).findViewById(R.id.edit_nickname);
        edit.getText().insert(edit.getSelectionStart(), "x");
        assertEquals(14, edit.length());
    }

    @Test
    public void changeAvatarPickClipAndUpload() throws Exception {
        logIn(MEMBER_PHONE);
        // The info screen is started directly with the saved login model as its personalDataModel
        // extra, without going through MainActivity.
        PersonalInfoActivity info = start(PersonalInfoActivity.class,
                new Intent().putExtra("personalDataModel", SCPreferences.getInstance().getLoginModelInfo()));
        PhotoPreviewActivity preview = open(info, R.id.layout_user_icon, PhotoPreviewActivity.class);
        // Opened from the avatar row, the preview shows its avatar title in place of a picture
        // count.
        assertEquals("个人头像", text(preview, R.id.tv_num_indicator));

        tap(preview, R.id.iv_avatar_more);
        // Position 1 of the options list is the entry that starts a picker; the ACTION_PICK check
        // below confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        ShadowActivity sp = shadowOf(preview);
        ShadowActivity.IntentForResult pick = sp.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(preview.getCacheDir(), "picked.png");
        // A 900 by 600 blue picture with a 60-pixel red band along the left edge.
        BufferedImage image = new BufferedImage(900, 600, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, 900, 600);
        g.setColor(Color.RED); // a band left of the clip circle
        g.fillRect(0, 0, 60, 600);
        ImageIO.write(image, "png", picked);
        // Hands the file back as the picker's result, which makes the preview start the clip
        // screen for a result.
        sp.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult clipStart = sp.getNextStartedActivityForResult();
        assertEquals(ClipActivity.class.getName(), clipStart.intent.getComponent().getClassName());
        // 102 is the request code the preview uses for the clip screen; the network-down test
        // reuses it to reach the same result handling.
        assertEquals(102, clipStart.requestCode);
        ClipActivity clip = start(ClipActivity.class, clipStart.intent);
        // Confirming sets RESULT_OK with an intent, which is passed back to the preview so it
        // uploads the clipped image.
        tap(clip, R.id.tv_clip_confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        Intent clipped = shadowOf(clip).getResultIntent();
        sp.receiveResult(clipStart.intent, Activity.RESULT_OK, clipped);

        waitToast("上传成功");
        String headUrl = server.user(MEMBER_PHONE).getString("head_url");
        // The server keeps a relative path under upload/, and the preferences keep it prefixed
        // with the server's base URL.
        assertTrue(headUrl.startsWith("upload/"));
        assertEquals(server.baseUrl() + headUrl, SCPreferences.getInstance().getUserIcon());
        // the server holds the square under the clip circle: the wide picture's full height, without its band
        InputStream in = new URL(SCPreferences.getInstance().getUserIcon()).openStream();
        BufferedImage held = ImageIO.read(in);
        in.close();
        // Worked example: the clip square spans the picture's full 600-pixel height, giving 600 by
        // 600.
        assertEquals(600, held.getWidth());
        assertEquals(600, held.getHeight());
        // Reads the pixel one column in from the left at mid height: shifting by 16 takes the red
        // channel, and its top bit is 0x80 for the band's red 0xFF but 0 for blue, so a zero means
        // the band was cut away.
        assertEquals(0, (held.getRGB(1, held.getHeight() / 2) >> 16) & 0x80);
    }

    @Test
    public void avatarUploadWithTheNetworkDownClosesItsDialog() throws Exception {
        logIn(MEMBER_PHONE);
        PersonalInfoActivity info = start(PersonalInfoActivity.class,
                new Intent().putExtra("personalDataModel", SCPreferences.getInstance().getLoginModelInfo()));
        PhotoPreviewActivity preview = open(info, R.id.layout_user_icon, PhotoPreviewActivity.class);
        File clipped = new File(preview.getCacheDir(), "clipped.png");
        // A 60 by 60 file is handed back directly as the clip result, so the clip screen is never
        // run.
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", clipped);
        // Points requests at port 1 on the loopback address after the preview has opened, so the
        // upload cannot connect.
        base("http://127.0.0.1:1/");
        Intent clip = new Intent(preview, ClipActivity.class);
        // Registering the request with code 102 lets receiveResult deliver the file the way a real
        // clip result arrives.
        preview.startActivityForResult(clip, 102);
        shadowOf(preview).receiveResult(clip, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clipped)));
        // The progress dialog shows as soon as the result arrives and must be gone once the
        // failure toast appears.
        assertTrue(preview.getProgressDialog().isShowing());
        waitToast("网络连接失败，请检查网络设置");
        assertFalse(preview.getProgressDialog().isShowing());
    }

    @Test
    public void changePassword() throws Exception {
        logIn(MEMBER_PHONE);
        PersonalInfoActivity info = start(PersonalInfoActivity.class,
                new Intent().putExtra("personalDataModel", SCPreferences.getInstance().getLoginModelInfo()));
        ChangePasswordActivity change = open(info, R.id.layout_password, ChangePasswordActivity.class);
        type(change, R.id.edit_old_pw, PASSWORD);
        type(change, R.id.edit_new_pw, "newpass99");
        type(change, R.id.edit_re_pw, "newpass99");
        tap(change, R.id.upload_change_pw);
        waitToast("修改成功");
        assertTrue(change.isFinishing());
        // The server holds exactly the new password that was typed.
        assertEquals("newpass99", server.user(MEMBER_PHONE).getString("password"));
    }

    /**
     * Fills the three fields, submits and waits for the expected toast, whether a local check or
     * the server raises it.
     */
    private static void passwords(Activity a, String old, String new1, String new2, String toast) {
        type(a, R.id.edit_old_pw, old);
        type(a, R.id.edit_new_pw, new1);
        type(a, R.id.edit_re_pw, new2);
        tap(a, R.id.upload_change_pw);
        waitToast(toast);
    }

    @Test
    public void passwordRulesInTheirOrder() throws Exception {
        logIn(MEMBER_PHONE);
        ChangePasswordActivity change = start(ChangePasswordActivity.class);
        // Each case trips one rule in turn; abc123 and same12 both repeat the old password but get
        // different messages. None of these reaches the server, as the unchanged password below
        // shows.
        passwords(change, "", "newpass99", "newpass99", "密码不能为空");
        passwords(change, "abc123", "abc123", "x", "新密码与初始密码不能相同");
        passwords(change, "same12", "same12", "x", "新旧密码不能相同");
        passwords(change, PASSWORD, "newpass99", "newpass98", "两次密码不一致，请重新输入");
        // ab12 has 4 characters, under the 6 to 20 range.
        passwords(change, PASSWORD, "ab12", "ab12", "密码必须为6~20个英文字母、数字");
        assertEquals(PASSWORD, server.user(MEMBER_PHONE).getString("password"));
        // a wrong old password: the server's message, nothing changed
        passwords(change, "wrong999", "newpass99", "newpass99", "原密码错误");
        // On the server's refusal the screen stays open.
        assertFalse(change.isFinishing());
        assertEquals(PASSWORD, server.user(MEMBER_PHONE).getString("password"));
    }

    @Test
    public void feedbackIsHeldByTheServerAndEmptyIsRefused() throws Exception {
        logIn(MEMBER_PHONE);
        FeedBackActivity feedback = open(mine("李老师"), R.id.tv_mine_feedback, FeedBackActivity.class);
        // Whitespace-only text is refused locally, so the server's feedback list stays empty.
        type(feedback, R.id.feedback, "   ");
        tap(feedback, R.id.upload);
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedback().isEmpty());
        // The surrounding spaces are trimmed before sending, as the stored content shows.
        type(feedback, R.id.feedback, " 希望多些教研活动 ");
        tap(feedback, R.id.upload);
        waitToast("感谢您给的宝贵意见");
        assertTrue(feedback.isFinishing());
        assertEquals("希望多些教研活动", server.feedback().getJSONObject(0).getString("content"));
        // uid 1 is the account behind MEMBER_PHONE.
        assertEquals(1, server.feedback().getJSONObject(0).getIntValue("uid"));
    }

    @Test
    public void feedbackNeedsLogin() {
        // Logged out, the name view shows the login prompt and the feedback entry starts the login
        // screen instead of the feedback form.
        MainActivity m = mine(null);
        assertEquals("点击登录", text(m, R.id.tv_mine_name));
        tap(m, R.id.tv_mine_feedback);
        next(m, LogInActivity.class);
    }

    @Test
    public void aboutUsAndTheUserAgreement() throws Exception {
        AboutUsActivity about = open(mine(null), R.id.tv_mine_about_us, AboutUsActivity.class);
        assertEquals("中国教育学会 1.0", text(about, R.id.app_versions));
        assertEquals("file:///android_asset/apptreaty.html",
                shadowOf((WebView) about.findViewById(R.id.service_agreement)).getLastLoadedUrl());
        // The about entry hands its page and title to WebViewActivity through extras instead of
        // loading them itself.
        tap(about, R.id.about_us);
        Intent web = next(about, WebViewActivity.class);
        assertEquals("file:///android_asset/appabout.html", web.getStringExtra(Const.WEBVIEW_BASE_URL));
        assertEquals("了解三尺", web.getStringExtra(Const.WEBVIEW_TITLE));
    }

    @Test
    public void electronicMemberIdCard() throws Exception {
        logIn(MEMBER_PHONE);
        ElectronicIDCardActivity card = open(mine("李老师"), R.id.tv_mine_idcard, ElectronicIDCardActivity.class);
        assertEquals("会员编号：SC2018001", text(card, R.id.member_num));
        assertEquals("姓        名：李明", text(card, R.id.member_name));
        assertEquals("有效日期：2020-12-31", text(card, R.id.member_time));
        assertEquals("北京分会", text(card, R.id.member_xh_unit));
    }

    @Test
    public void newVersionForcedOrNotAndSameVersion() {
        MainActivity m = mine(null);
        // With the server's starting version data the check reports no update and shows no dialog.
        tap(m, R.id.tv_mine_version);
        waitToast("已是最新版本");
        assertNull(ShadowDialog.getLatestDialog());

        // Raising the server's version number with is_must set to 1 makes the check show the
        // forced-update dialog.
        server.db().getJSONObject("version").put("versionNo", 2);
        server.db().getJSONObject("version").put("is_must", 1);
        tap(m, R.id.tv_mine_version);
        Dialog forced = waitDialog(null);
        assertTrue(forced.isShowing());
        // A forced update cannot be cancelled: the dialog is not cancelable and its cancel button
        // is hidden.
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.findViewById(R.id.tv_cancle).getVisibility());
        // OK starts a view of the update address, yet the dialog stays open; the test dismisses it
        // itself.
        forced.findViewById(R.id.tv_ok).performClick();
        assertEquals(Const.UPDATE_VERSION_ADDRESS, shadowOf(m).getNextStartedActivity().getDataString());
        assertTrue(forced.isShowing());
        forced.dismiss();

        server.db().getJSONObject("version").put("is_must", 0);
        tap(m, R.id.tv_mine_version);
        // Passing the dismissed forced dialog makes the wait skip it while it is still the latest
        // one recorded.
        Dialog optional = waitDialog(forced);
        assertTrue(shadowOf(optional).isCancelable());
        optional.findViewById(R.id.tv_cancle).performClick();
        assertFalse(optional.isShowing());
    }

    @Test
    public void societyWebsite() {
        final MainActivity m = mine(null);
        tap(m, R.id.tv_mine_website);
        // The started activity may not be queued right after the tap, so the test polls before
        // reading it.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(m).peekNextStartedActivity() != null;
            }
        });
        Intent web = next(m, JustWebActivity.class);
        // The site address is the server's base URL plus page/site.
        assertEquals(server.baseUrl() + "page/site", web.getStringExtra("url"));
        JustWebActivity site = start(JustWebActivity.class, web);
        assertEquals(server.baseUrl() + "page/site",
                shadowOf((WebView) site.findViewById(R.id.about_us_html)).getLastLoadedUrl());
    }

    @Test
    public void bindPhoneWithTheCodeTheServerSent() throws Exception {
        logIn(OTHER_PHONE);
        // These checks call the API directly, with no screen involved.
        ApiClient api = ApiClient.getInstance();
        String phone = "13900000009";
        // status_code 0 marks success throughout these calls.
        assertEquals(0, api.getPhoneCode(phone).execute().body().status_code);
        // A code with a letter in it, which the test expects the server to refuse with its
        // message.
        ResponseModel<Boolean> wrong = api.getBindPhone(phone, "000000x").execute().body();
        assertEquals("您输入的验证码有误", wrong.getMessage());
        assertEquals(0, api.getBindPhone(phone, server.smsCode(phone)).execute().body().status_code);
        // Binding moves account 2 to the new number: it is found under that number, and the old
        // one no longer maps to any user.
        assertEquals(2, server.user(phone).getIntValue("id"));
        assertNull(server.user(OTHER_PHONE));
        // a phone bound to another account is refused
        assertEquals(0, api.getConfirmPhoneCode(MEMBER_PHONE).execute().body().status_code);
        ResponseModel<Boolean> taken = api.getBindPhone(MEMBER_PHONE, server.smsCode(MEMBER_PHONE)).execute().body();
        assertEquals("该手机号已被其他账号绑定", taken.getMessage());
        // The member's account keeps id 1 and its number.
        assertEquals(1, server.user(MEMBER_PHONE).getIntValue("id"));
    }
}
