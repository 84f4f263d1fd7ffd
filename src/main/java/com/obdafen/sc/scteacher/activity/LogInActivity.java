/*
 * Signs a user in with a two-step login: a server check of name and password, then a NetEase IM
 * login with the id and token that the server returned. The button click runs loginJudge, which
 * checks the fields locally and then calls logIn. On a status code of 0, logIn stores the returned
 * model and the password, then calls loginYX. loginYX reads that stored model back, so saving must
 * come first. When started with the "single" extra, the screen first shows a notice that the
 * account was used on another device, and after a successful login it runs appExit and opens the
 * main screen.
 */
package com.obdafen.sc.scteacher.activity;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.dialog.HintDialog;
import com.obdafen.sc.scteacher.dialog.LogOutDialog;
import com.obdafen.sc.scteacher.event.LoginSuccessEvent;
import com.obdafen.sc.scteacher.model.LogInModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.ActivityManagerUtil;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.EditTextInputListener;
import com.obdafen.sc.scteacher.utils.LogUtil;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description, 登录界面
 */
public class LogInActivity extends BaseActivity implements View.OnClickListener {

    private EditText userName;
    private EditText pwd;
    private TextView register;
    private TextView forgetPwd;
    private Button btn_login;
    private TextView tvCenterTitle;
    private ImageView leftBack;

    /**
     * Both patterns are compiled again on every login attempt inside loginJudge; they are not read
     * anywhere else.
     */
    private Pattern patternNumLetter;
    private Pattern patternSymbol;
    private LinearLayout loginMain;
    /**
     * Holds the "single_login" intent extra; the value "single" turns on both the notice dialog
     * and the main-screen jump after login.
     */
    private String loginType;
    private LogOutDialog logOutDialog;

    @Override
    protected void bindViews() {
        loginType = getIntent().getStringExtra("single_login");
        loginMain = (LinearLayout) findViewById(R.id.login_main);
        btn_login = (Button) findViewById(R.id.btn_login);
        register = (TextView) findViewById(R.id.tv_register);
        forgetPwd = (TextView) findViewById(R.id.tv_froget_pwd);
        tvCenterTitle = (TextView) findViewById(R.id.actionbar_center_text);
        leftBack = (ImageView) findViewById(R.id.actionbar_left_icon);
        userName = (EditText) findViewById(R.id.et_username);
        pwd = (EditText) findViewById(R.id.et_password);
    }

    @Override
    protected void setListeners() {
        btn_login.setOnClickListener(this);
        register.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);
        leftBack.setOnClickListener(this);
        new EditTextInputListener(userName, pwd, btn_login);
    }

    @Override
    protected void initData() {
        tvCenterTitle.setText("登录");
        tvCenterTitle.setTextSize(17);
        leftBack.setImageResource(R.mipmap.icon_back);
        addLayoutListener(loginMain, btn_login);
        // The null check stops a second notice dialog if initData runs again while one already
        // exists.
        if("single".equals(loginType) && logOutDialog == null) {
            logOutDialog = new LogOutDialog(activity,
                    "你的账号在别的设备登录，请注意账号信息安全","确定");
            logOutDialog.show();
            logOutDialog.setLogOutListener(new LogOutDialog.LogOutListener() {
                @Override
                public void confirmClick() {
                    logOutDialog.dismiss();
                }

            });
        }
    }

    /**
     * Scrolls loginMain so that the given view stays above the soft keyboard, checking again on
     * every global layout pass.
     */
    private void addLayoutListener(final LinearLayout loginMain, final Button scroll) {
        loginMain.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        loginMain.getWindowVisibleDisplayFrame(r);
                        int screenHeight = loginMain.getRootView()
                                .getHeight();
                        // The part of the root view hidden below the visible frame; for example, a
                        // root height of 1920 with a visible bottom of 1100 gives 820.
                        int heightDifference = screenHeight - r.bottom;
                        LogUtil.i("布局的高度", "" + heightDifference);
                        // A gap over 150 px is taken to mean a keyboard is open; smaller gaps such
                        // as system bars fall to the reset branch.
                        if (heightDifference > 150) {
                            // With the button at y=1000 and a height of 150, its bottom is 1150,
                            // so against a visible bottom of 1100 the layout scrolls by 50.
                            int[] location = new int[2];
                            // 获取scrollToView在窗体的坐标
                            scroll.getLocationInWindow(location);
                            // 计算出scrollToView底部
                            int srollHeight = (location[1] + scroll
                                    .getHeight()) - r.bottom;
                            LogUtil.i("scrollHeight的高度", "" + srollHeight);
                            // A zero or negative value means the button is already visible, so no
                            // scroll happens.
                            if (srollHeight > 0) {
                                // 滚动高度
                                loginMain.scrollTo(0, srollHeight);
                            }
                        } else {
                            // With no keyboard, the scroll offset is reset so the layout returns
                            // to its normal place.
                            loginMain.scrollTo(0, 0);
                        }
                    }
                });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_froget_pwd:
                // The register screen is reused for password recovery, with only the mode string
                // changed; this screen closes behind it.
                ActivityUtil.toRegisterActivity(this, "frogetpwd");
                finish();
                break;
            case R.id.btn_login:
                loginJudge();
                break;
            case R.id.tv_register:
                ActivityUtil.toRegisterActivity(this, "register");
                finish();
                break;

            case R.id.actionbar_left_icon:
                // Leaving without a login reports RESULT_OK, while a successful login reports
                // RESULT_CANCELED.
                setResult(RESULT_OK,null);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // finish() after super.onBackPressed() only makes sure the screen closes; the result has
        // to be set before either call.
        setResult(RESULT_OK,null);
        super.onBackPressed();
        finish();
    }

    /**
     * 输入是否为空进行判断
     */
    private void loginJudge() {
        String name = userName.getText().toString().trim();
        String pwdd = pwd.getText().toString().trim();
                // Both values are trimmed first, so input made only of spaces counts as empty.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwdd)) {
                    ToastUtil.showToast(this, "用户名或密码不能为空");
                } else {
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwdd)) {
                        // Accepts 6 to 20 characters that are not all digits, not all letters and
                        // not all symbols; for example, "abc123" passes and "abcdef" fails.
                        patternNumLetter = Pattern.compile("^(?![\\d]+$)(?![a-zA-Z]+$)(?![^\\da-zA-Z]+$).{6,20}$");
                        // A second accepted form, exactly six digits such as "123456".
                        patternSymbol = Pattern.compile("^[0-9]{6}$");
                        // The password is rejected only if it fails both patterns, and then no
                        // request is sent.
                        if (!patternNumLetter.matcher(pwdd).find() && !patternSymbol.matcher(pwdd).find()) {
                            //密码错误
                            showHintDialog("密码错误");
                        } else {
                            // The progress dialog opened here is closed on every later path,
                            // either in logIn or in loginYX.
                            showProgressDialog(this, "登录中...");
                            logIn(name, pwdd);
                        }
                    }
                }
    }

    /**
     * 登录接口
     */
    public void logIn(final String name, final String pwdd) {
        Call<ResponseModel<LogInModel>> logInModelCallData = ApiClient.getInstance().postLogIn(name, pwdd);
        logInModelCallData.enqueue(new Callback<ResponseModel<LogInModel>>() {
            @Override
            public void onResponse(Call<ResponseModel<LogInModel>> call, Response<ResponseModel<LogInModel>> response) {
                //response.body()  返回数据的内容
                if (response.body() == null) {
                    //没数据
                    ToastUtil.showToast(activity, R.string.net_unusual);
                    // A null body counts as a network problem and not as a server refusal.
                    dissmissProgressDialog();
                } else {
                    LogUtil.i("获取到的账号" + name, "密码");
                    LogUtil.i("获取到的code码", "" + response.body().getStatus_code());
                    // Only status 0 counts as success; any other code shows the server's message
                    // in a dialog.
                    if (response.body().getStatus_code() == 0) {
                        //返回结果
                        LogUtil.i("登录返回的内容", "" + response.body().getData());
                        LogInModel logInModel = response.body().getData();
                        //存储返回来的数据,以自定义实体的形式存储
                        SCPreferences.getInstance().saveLoginModelInfo(logInModel);
                        // The trimmed password is saved along with the model, which is the same
                        // value that was checked against the patterns.
                        SCPreferences.getInstance().setUserPwd(pwdd);
                        // The progress dialog stays open, because loginYX closes it when the IM
                        // login ends.
                        loginYX();

                    } else {
                        dissmissProgressDialog();
                        showHintDialog("" + response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<LogInModel>> call, Throwable t) {
                // Transport failures show the check-network toast and keep the user on this
                // screen.
                dissmissProgressDialog();
                ToastUtil.showToast(LogInActivity.this, R.string.check_net);
            }
        });
    }

    private void showHintDialog(String str) {
        final HintDialog dialog = new HintDialog(this, str, "确定");
        dialog.show();
        dialog.setChooseListener(new HintDialog.ChooseListener() {
            @Override
            public void confirmClick() {
                dialog.dismiss();
            }
        });
    }


    //登录成功后,再登录网易云信
    public void loginYX() {
        // Reads the model back from preferences, so it relies on the save in onResponse having
        // already happened.
        LogInModel logInModel = SCPreferences.getInstance().getLoginModelInfo();
        String yxId = logInModel.yx_id;
        String yxToken = logInModel.yx_token;
        LogUtil.i("云信ID" + yxId, "云信token");
        LoginInfo loginInfo = new LoginInfo(yxId, yxToken);
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // A model with is_go equal to 1 opens the nickname screen, but this method still
                // goes on to post the event and finish.
                dissmissProgressDialog();
                // 登录成功回调
                if (SCPreferences.getInstance().getLoginModelInfo().is_go == 1) {
                    //去完善昵称
                    ActivityUtil.toSetNicknameActivity(LogInActivity.this, "", "", "from_login_activity");
                }
                // For a forced re-login, appExit runs before the main screen starts, so the new
                // main screen is opened after that call.
                if("single".equals(loginType)) {
                    //如果是因为在别的地方登录而跳到这里,直接到主页面
                    ActivityManagerUtil.getActivityManagerUtil().appExit();
                    ActivityUtil.toMainActivity(LogInActivity.this);
                }
                setResult(RESULT_CANCELED,null);
                //登录成功的事件
                LoginSuccessEvent loginSuccessEvent = new LoginSuccessEvent();
                loginSuccessEvent.setSuccess(true);
                // A sticky post keeps the last event in EventBus, so subscribers that register
                // after this screen closes still receive it.
                EventBus.getDefault().postSticky(loginSuccessEvent);
                finish();

            }

            @Override
            public void onFailed(int code) {
                Log.i("服务器返回的code码", "" + code);
                // 登录失败
                switch (code) {
                    // Only codes 415 and 408 show a message; other codes fail silently before the
                    // jump to the main screen.
                    case 415:
                        ToastUtil.showToast(LogInActivity.this, R.string.check_net);
                        break;
                    case 408:
                        ToastUtil.showToast(LogInActivity.this, "网络连接超时，请重试");
                        break;
                    default:
                        break;
                }
                dissmissProgressDialog();
                // The server login has already succeeded here, so the user is sent to the main
                // screen even though the IM login failed; this screen is not finished.
                ActivityUtil.toMainActivity(LogInActivity.this);

            }

            @Override
            public void onException(Throwable throwable) {
                // 登录异常
                ToastUtil.showToast(LogInActivity.this, "云信登录失败");
                dissmissProgressDialog();
                // Same handling as onFailed: a generic toast, then the main screen, with the
                // stored login data left in place.
                ActivityUtil.toMainActivity(LogInActivity.this);

            }
        });
    }

}
