/*
 * Robolectric tests that drive the login screens the way a user does: typing into fields, tapping
 * buttons, and reading toasts and dialogs through Robolectric shadows. Small static helpers wrap
 * these view actions. Anything that depends on a server reply is wrapped in a Callable and handed
 * to waitUntil. Toasts raised right on the click are asserted at once. Login state is checked
 * through SCPreferences, and server-side effects through server.user and direct ApiClient calls.
 * Main-screen controllers are paused, stopped and destroyed in finally blocks, so a failed
 * assertion does not leave them alive.
 */
package com.obdafen.sc.scteacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.obdafen.sc.scteacher.activity.LogInActivity;
import com.obdafen.sc.scteacher.activity.MainActivity;
import com.obdafen.sc.scteacher.activity.SetNickNameActivity;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.PersonalInfoActivity;
import com.obdafen.sc.scteacher.db.DataDaoUtil;
import com.obdafen.sc.scteacher.model.LogInModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.Const;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C1, C4, C5, C6: log in, complete the nickname, sent back to login, log out; and the login checks. */
public class LoginTest extends AppTest {

    /**
     * Casts the view to EditText, so an id that names some other kind of view fails here with a
     * ClassCastException. Setting the text directly skips any key events.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * performClick runs the view's click listener right away on the test thread, so any
     * synchronous effects can be asserted on the next line.
     */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Converts the CharSequence to a String so it can be compared with assertEquals against a
     * literal.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the latest dialog's view, once such a dialog shows. */
    static String dialogText(final int id) {
        // The condition needs the dialog to be showing and to contain the id. Otherwise an older
        // dismissed dialog, or a dialog with a different layout, could be read before the expected
        // one appears.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(id) != null;
            }
        });
        // The latest dialog is looked up again because the Callable can only report true or false,
        // not hand back the dialog it found.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Reads a hint or choice dialog's text and taps its OK button. */
    static String hint() {
        String text = dialogText(R.id.tv_content);
        // The text is captured first, because the click may close the dialog or move to another
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        return text;
    }

    /**
     * Lets a test wait until the screen calls finish, which follows an asynchronous reply rather
     * than the click itself.
     */
    static Callable<Boolean> finishing(final Activity a) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }

    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // equals is called on the expected text, so a null latest toast simply gives false
                // until a toast shows.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /**
     * A fresh LogInActivity is started on each call, so one intent can be reused for several
     * attempts. It returns without waiting for the reply; callers wait on finishing, a toast or a
     * dialog.
     */
    static LogInActivity logInScreen(Intent intent, String phone, String password) {
        LogInActivity login = start(LogInActivity.class, intent);
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_login);
        return login;
    }

    @Test
    public void logInFromMineReturnsSignedIn() throws Exception {
        final ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            tap(c.get(), R.id.tv_tab_mine);
            // Before any login the mine tab shows the login prompt in place of a name.
            assertEquals("点击登录", text(c.get(), R.id.tv_mine_name));
            tap(c.get(), R.id.layout_mine_info);
            LogInActivity login = logInScreen(next(c.get(), LogInActivity.class), MEMBER_PHONE, PASSWORD);
            waitUntil(finishing(login));
            // A login opened from the mine area sets no result and starts no screen; it only
            // finishes back to the main screen.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
            assertNull(shadowOf(login).getNextStartedActivity());
            // A status code of 0 from the personal-data call shows that the token saved by the
            // login is accepted.
            assertEquals(0, ApiClient.getInstance().getPersonalData().execute().body().status_code);

            // Pausing and resuming makes the mine tab read the login again, as it does when the
            // login screen closes over it.
            c.pause().resume();
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "李老师".equals(text(c.get(), R.id.tv_mine_name));
                }
            });
        } finally {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void logInChecksInputAndShowsServerMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogInActivity.class);
        logInScreen(intent, "", PASSWORD);
        // Asserted without waiting, so the empty-field check runs on the click itself.
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());

        logInScreen(intent, MEMBER_PHONE, "abcdef");
        assertEquals("密码错误", hint());

        LogInActivity login = logInScreen(intent, MEMBER_PHONE, "abc12345");
        // A wrong but well-formed password gets the server's message. The screen stays open and
        // nothing is saved as logged in.
        assertEquals("账号或密码错误", hint());
        assertFalse(login.isFinishing());
        assertFalse(SCPreferences.getInstance().isLogin());
    }

    @Test
    public void firstLogInAsksForNickname() {
        // This account goes on to SetNickNameActivity after login, instead of back to its caller.
        String phone = "13800000003";
        LogInActivity login = logInScreen(new Intent(RuntimeEnvironment.getApplication(), LogInActivity.class),
                phone, PASSWORD);
        waitUntil(finishing(login));
        SetNickNameActivity nick = start(SetNickNameActivity.class, next(login, SetNickNameActivity.class));
        type(nick, R.id.et_user_nickname, "张 三");
        tap(nick, R.id.btn_OK);
        // The space makes the nickname fail the check, which shows a toast on the click.
        assertEquals("昵称只能输入中文、英文或数字", ShadowToast.getTextOfLatestToast());

        type(nick, R.id.et_user_nickname, "张三abc");
        tap(nick, R.id.btn_OK);
        waitUntil(finishing(nick));
        // The accepted nickname is written to the server record with is_go set to 0, and to the
        // locally saved login model.
        assertEquals("张三abc", server.user(phone).getString("nickname"));
        assertEquals(0, server.user(phone).getIntValue("is_go"));
        assertEquals("张三abc", SCPreferences.getInstance().getLoginModelInfo().nickname);
    }

    @Test
    public void leavingNicknameScreenWithoutOneLogsOut() throws Exception {
        logIn("13800000003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetNickNameActivity.class)
                .putExtra(Const.CHANGE_NICKNAME_TYPE, "from_login_activity");
        ActivityController<SetNickNameActivity> c = Robolectric.buildActivity(SetNickNameActivity.class, intent).setup();
        // sent to the background, as by a call, the screen keeps the login
        c.pause().stop();
        assertTrue(SCPreferences.getInstance().isLogin());
        c.restart().resume();
        c.get().onBackPressed();
        // The logout is in place by the time pause returns after the back press.
        c.pause();
        assertFalse(SCPreferences.getInstance().isLogin());
    }

    @Test
    public void invalidTokenOpensLogIn() {
        LogInModel stale = new LogInModel();
        // A token the server does not accept, saved so MainActivity starts out looking logged in.
        stale.token = "stale";
        SCPreferences.getInstance().saveLoginModelInfo(stale);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            tap(c.get(), R.id.tv_tab_mine);
            waitUntil(toast("登录已失效，请重新登录"));
            Intent i = next(c.get(), LogInActivity.class);
            // Unlike the kicked-out case, this login intent has no SINGLE_LOGIN extra, so no
            // warning dialog is expected.
            assertNull(i.getStringExtra(Const.SINGLE_LOGIN));
        } finally {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void kickedOutElsewhereWarnsThenReLogsInToMain() throws Exception {
        logIn(MEMBER_PHONE);
        // Seeds one cached row for user 1, so the test can check that being kicked out clears it.
        DataDaoUtil.updateListDateDB("mycollection", 1, Collections.singletonList(new LogInModel()));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent;
        try {
            // Pushing KICKOUT as the online status plays the account logging in on another device.
            NIMClient.pushOnlineStatus(StatusCode.KICKOUT);
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return !SCPreferences.getInstance().isLogin();
                }
            });
            assertTrue(DataDaoUtil.queryListDate("mycollection", 1, LogInModel.class).isEmpty());
            intent = next(c.get(), LogInActivity.class);
            // The "single" value tells the login screen to show the other-device warning first.
            assertEquals("single", intent.getStringExtra(Const.SINGLE_LOGIN));
        } finally {
            c.pause().stop().destroy();
        }
        // Started only after the main controller is destroyed, as when the user lands on the login
        // screen alone.
        LogInActivity login = start(LogInActivity.class, intent);
        assertEquals("你的账号在别的设备登录，请注意账号信息安全", dialogText(R.id.tv_logout_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_logout_ok).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        type(login, R.id.et_username, MEMBER_PHONE);
        type(login, R.id.et_password, PASSWORD);
        tap(login, R.id.btn_login);
        waitUntil(finishing(login));
        // After the warning, a successful login goes on to MainActivity, because no main screen is
        // left to return to.
        next(login, MainActivity.class);
        assertTrue(SCPreferences.getInstance().isLogin());
    }

    @Test
    public void logOutFromProfile() throws Exception {
        // The token is kept so it can be replayed after logout.
        String token = logIn(MEMBER_PHONE).token;
        DataDaoUtil.updateListDateDB("mycollection", 1, Collections.singletonList(new LogInModel()));
        assertEquals(1, DataDaoUtil.queryListDate("mycollection", 1, LogInModel.class).size());
        final ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            tap(c.get(), R.id.tv_tab_mine);
            tap(c.get(), R.id.layout_mine_info);
            PersonalInfoActivity info = start(PersonalInfoActivity.class, next(c.get(), PersonalInfoActivity.class));
            tap(info, R.id.exit_login);
            assertEquals("确认要退出登录吗？", hint());
            waitUntil(finishing(info));

            assertFalse(SCPreferences.getInstance().isLogin());
            // Logging out clears both the saved login and the cached rows.
            assertTrue(DataDaoUtil.queryListDate("mycollection", 1, LogInModel.class).isEmpty());
            c.pause().resume();
            assertEquals("点击登录", text(c.get(), R.id.tv_mine_name));

            LogInModel old = new LogInModel();
            old.token = token;
            SCPreferences.getInstance().saveLoginModelInfo(old);
            // The old token now gets 401, so logout also ended the session on the server, not just
            // locally.
            assertEquals(401, ApiClient.getInstance().getPersonalData().execute().body().status_code);
        } finally {
            c.pause().stop().destroy();
        }
    }
}
