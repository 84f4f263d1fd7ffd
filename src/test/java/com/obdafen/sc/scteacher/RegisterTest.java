/*
 * Robolectric tests for signing up and resetting a forgotten password, walking the screens in the
 * order the app launches them and checking the users the test server stores. Sign-up goes from the
 * login screen through phone and code verification, then a nickname, then a password; a reset
 * skips the nickname. View helpers come from LoginTest. Each step waits through waitUntil for a
 * toast, a dialog or a finishing screen, then starts the next screen from the intent the previous
 * one launched.
 */
package com.obdafen.sc.scteacher;

import android.content.Intent;
import android.widget.EditText;

import com.obdafen.sc.scteacher.activity.LogInActivity;
import com.obdafen.sc.scteacher.activity.RegisterActivity;
import com.obdafen.sc.scteacher.activity.SetNickNameActivity;
import com.obdafen.sc.scteacher.activity.SetPassWordActivity;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.Const;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.obdafen.sc.scteacher.LoginTest.dialogText;
import static com.obdafen.sc.scteacher.LoginTest.finishing;
import static com.obdafen.sc.scteacher.LoginTest.hint;
import static com.obdafen.sc.scteacher.LoginTest.tap;
import static com.obdafen.sc.scteacher.LoginTest.text;
import static com.obdafen.sc.scteacher.LoginTest.toast;
import static com.obdafen.sc.scteacher.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs C2 and C3: register, reset a forgotten password; and the phone, code, password and nickname checks. */
public class RegisterTest extends AppTest {

    /**
     * No user holds this number at the start; passwordChecks relies on that when it expects no
     * user afterward.
     */
    private static final String NEW_PHONE = "13912345678";

    /**
     * An explicit intent on the Robolectric application, for screens started without a launching
     * screen.
     */
    private static Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    /** Types the phone, asks for the code and types the code the server sent. */
    private void verifyPhone(RegisterActivity reg, String phone) {
        type(reg, R.id.et_phone_number, phone);
        tap(reg, R.id.tv_auth_code);
        // The code is read only after the sent toast, so server.smsCode has it by then.
        waitUntil(toast("验证码已发送"));
        type(reg, R.id.et_message_auth_code, server.smsCode(phone));
        tap(reg, R.id.btn_next_step);
        // The screen finishing is the sign that the server accepted the code.
        waitUntil(finishing(reg));
    }

    private static void passwords(SetPassWordActivity pwd, String one, String two) {
        type(pwd, R.id.et_first_pwd, one);
        type(pwd, R.id.et_second_pwd, two);
        tap(pwd, R.id.btn_register);
    }

    @Test
    public void registerNewAccount() throws Exception {
        LogInActivity login = start(LogInActivity.class, intent(LogInActivity.class));
        tap(login, R.id.tv_register);
        RegisterActivity reg = start(RegisterActivity.class, next(login, RegisterActivity.class));
        assertEquals("账号注册", text(reg, R.id.actionbar_center_text));
        verifyPhone(reg, NEW_PHONE);

        SetNickNameActivity nick = start(SetNickNameActivity.class, next(reg, SetNickNameActivity.class));
        type(nick, R.id.et_user_nickname, "新老师");
        tap(nick, R.id.btn_OK);
        // The nickname screen finishes once the nickname is accepted, and only then is the
        // password screen started.
        waitUntil(finishing(nick));

        SetPassWordActivity pwd = start(SetPassWordActivity.class, next(nick, SetPassWordActivity.class));
        assertEquals("注册", text(pwd, R.id.btn_register));
        passwords(pwd, "xyz12345", "xyz12345");
        // Success shows in a dialog, not a toast.
        assertEquals("注册成功", dialogText(R.id.tv_content));
        assertEquals("新老师", server.user(NEW_PHONE).getString("nickname"));
        assertEquals("xyz12345", server.user(NEW_PHONE).getString("password"));

        // the screen logs the new user in by itself
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The stored login's phone changes once the screen's own login has finished.
                return NEW_PHONE.equals(SCPreferences.getInstance().getLoginModelInfo().phone);
            }
        });
        // The profile is read through the API with the login the screen saved.
        assertEquals("新老师", ApiClient.getInstance().getPersonalData().execute().body().data.nickname);
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        LogInActivity login = start(LogInActivity.class, intent(LogInActivity.class));
        tap(login, R.id.tv_froget_pwd);
        RegisterActivity reg = start(RegisterActivity.class, next(login, RegisterActivity.class));
        // The same screen class serves both flows; the title shows which mode the login screen
        // chose.
        assertEquals("账号安全验证", text(reg, R.id.actionbar_center_text));
        verifyPhone(reg, OTHER_PHONE);

        // In reset mode verification leads straight to the password screen, with no nickname step.
        SetPassWordActivity pwd = start(SetPassWordActivity.class, next(reg, SetPassWordActivity.class));
        assertEquals("重置密码", text(pwd, R.id.btn_register));
        passwords(pwd, "new12345", "new12345");
        waitUntil(finishing(pwd));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        next(pwd, LogInActivity.class);
        assertEquals("new12345", server.user(OTHER_PHONE).getString("password"));
        // The reset password is accepted by the login API.
        assertEquals(0, ApiClient.getInstance().postLogIn(OTHER_PHONE, "new12345").execute().body().status_code);
    }

    @Test
    public void phoneAndCodeChecks() {
        // The register value selects sign-up mode; this intent is reused for two screens below.
        Intent register = intent(RegisterActivity.class).putExtra(Const.REGISTER_FORGETPWD_TYPE, "register");
        RegisterActivity reg = start(RegisterActivity.class, register);
        // A 128 prefix fails the format check before any request.
        type(reg, R.id.et_phone_number, "12812345678");
        tap(reg, R.id.tv_auth_code);
        assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_phone_number, MEMBER_PHONE);
        tap(reg, R.id.tv_auth_code);
        assertEquals("该手机号已在示例网注册,\n请直接登录！", hint());
        // A registered number is refused, and the code button stays enabled.
        assertTrue(reg.findViewById(R.id.tv_auth_code).isEnabled());

        reg = start(RegisterActivity.class, register);
        type(reg, R.id.et_phone_number, NEW_PHONE);
        tap(reg, R.id.tv_auth_code);
        waitUntil(toast("验证码已发送"));
        // Once a code is sent, the button is disabled.
        assertFalse(reg.findViewById(R.id.tv_auth_code).isEnabled());
        tap(reg, R.id.btn_next_step);
        // With no code typed, the next step shows the format hint.
        assertEquals("手机格式不正确", hint());
        // Chooses a code that always differs from the one the server sent.
        type(reg, R.id.et_message_auth_code, "000000".equals(server.smsCode(NEW_PHONE)) ? "111111" : "000000");
        tap(reg, R.id.btn_next_step);
        assertEquals("您输入的验证码有误", hint());
        assertFalse(reg.isFinishing());

        RegisterActivity forgot = start(RegisterActivity.class,
                intent(RegisterActivity.class).putExtra(Const.REGISTER_FORGETPWD_TYPE, "frogetpwd"));
        type(forgot, R.id.et_phone_number, "13700000000");
        tap(forgot, R.id.tv_auth_code);
        assertEquals("手机号未绑定\n请重新输入手机号！", hint());
        assertTrue(forgot.findViewById(R.id.tv_auth_code).isEnabled());

        // the request fails: a message, and the code can be asked for again
        server.stop();
        // Covers both modes; the reset screen is reused from above.
        for (final RegisterActivity r : new RegisterActivity[] {start(RegisterActivity.class, register), forgot}) {
            type(r, R.id.et_phone_number, OTHER_PHONE);
            tap(r, R.id.tv_auth_code);
            // The re-enabled button shows the failure was handled, after which its toast is read.
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return r.findViewById(R.id.tv_auth_code).isEnabled();
                }
            });
            assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void passwordChecks() {
        // Code 000000 was never requested, so the server holds no code for this number.
        SetPassWordActivity pwd = start(SetPassWordActivity.class, intent(SetPassWordActivity.class)
                .putExtra(Const.SETPWD_RESETPWD_TYPE, "setpwd")
                .putExtra(Const.USER_BIND_PHONE, NEW_PHONE)
                .putExtra(Const.USER_PHONE_CODE, "000000"));
        // Digits alone break the password rule.
        passwords(pwd, "123456", "123456");
        assertEquals("密码为6-20个英文字母\n数字或符号的组合", hint());
        passwords(pwd, "abc1234", "abc1235");
        assertEquals("两次输入的密码不相同\n请重新输入", hint());
        // This first tap unticks the agreement box, so the next submit is refused locally.
        tap(pwd, R.id.iv_read_or_unread);
        passwords(pwd, "abc1234", "abc1234");
        assertEquals("请勾选用户须知", ShadowToast.getTextOfLatestToast());

        // ticked again, the server refuses a code it never sent
        tap(pwd, R.id.iv_read_or_unread);
        // The fields still hold abc1234 from the previous call.
        tap(pwd, R.id.btn_register);
        assertEquals("您输入的验证码有误", dialogText(R.id.tv_content));
        // The refused request creates no user.
        assertNull(server.user(NEW_PHONE));
    }

    @Test
    public void nicknameChecks() throws Exception {
        // Requests a code first, so server.smsCode has one to put in the intent extras.
        ApiClient.getInstance().getPhoneCode(NEW_PHONE).execute();
        SetNickNameActivity nick = start(SetNickNameActivity.class, intent(SetNickNameActivity.class)
                .putExtra(Const.CHANGE_NICKNAME_TYPE, "from_register_activity")
                .putExtra(Const.USER_BIND_PHONE, NEW_PHONE)
                .putExtra(Const.USER_PHONE_CODE, server.smsCode(NEW_PHONE)));
        // This nickname belongs to MEMBER_PHONE's account, so the server refuses it and the screen
        // stays open.
        type(nick, R.id.et_user_nickname, "李老师");
        tap(nick, R.id.btn_OK);
        waitUntil(toast("昵称已存在"));
        assertFalse(nick.isFinishing());

        EditText field = (EditText) nick.findViewById(R.id.et_user_nickname);
        // Worked example: 24 letters fill this field; appending y is undone, so this screen's
        // limit is 24, not the 14 of the change-nickname screen.
        field.setText("abcdefghijklmnopqrstuvwx");
        field.setSelection(24);
        field.append("y");
        assertEquals("abcdefghijklmnopqrstuvwx", field.getText().toString());
    }
}
