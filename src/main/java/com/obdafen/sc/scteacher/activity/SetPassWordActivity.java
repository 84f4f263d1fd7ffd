/*
 * Collects a password twice and sends it to the server in one of two modes, chosen by the
 * "setpwd_resetpwd_type" extra. "setpwd" completes a registration and shows the user-notice
 * agreement row; any other value, or none, resets the password. The phone number and verification
 * code come from the launching intent and go with each request. A tap on the main button runs
 * register, which checks the two fields in a fixed order and then calls goRegister or
 * resetPassword. Their callbacks close the progress dialog and show either a result dialog or a
 * toast, while validation errors use a one-button hint dialog that just closes.
 */
package com.obdafen.sc.scteacher.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.dialog.HintDialog;
import com.obdafen.sc.scteacher.dialog.SuccessDialog;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.EditTextInputListener;
import com.obdafen.sc.scteacher.utils.LogUtil;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置密码
 */

public class SetPassWordActivity extends BaseActivity implements View.OnClickListener{


    /**
     * 第一次输入密码框
     */
    private EditText et_first_pwd;
    /**
     * 再次输入密码框
     */
    private EditText et_second_pwd;
    /**
     * 注册按钮
     */
    private Button btn_register;
    /**
     * 读过的
     */
    private ImageView iv_read_or_unread;
    /**
     * 同意
     */
    private ImageView iv_agree_or_disagree;
    /**
     * 用户须知
     */
    private TextView user_need_to_know;
    private TextView CSE_rule;
    /**
     * 手机号
     */
    private String phoneNumber;
    /**
     * 验证码
     */
    private String phoneCode;
    /**
     * 中间标题
     */
    private TextView tvCenterTitle;
    /**
     * 返回按钮
     */
    private ImageView leftBack;
    /**
     * 用户须知是否未勾选 true为未勾选
     */
    private boolean isReadCheck = false;
    /**
     * 设置密码 重置密码
     */
    private String pwdType;
    /**
     * 用户条约协议控件
     */
    private LinearLayout ll_user_need_to_know;
    /**
     * 英文字母与数字的组合
     */
    private Pattern patternNumLetter;
    /**
     * 英文字母与数字及符号的组合
     */
    private Pattern patternSymbol;



    @Override
    protected void bindViews() {
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("user_bind_phone");
        phoneCode = intent.getStringExtra("user_phone_code");
        pwdType = intent.getStringExtra("setpwd_resetpwd_type");

        et_first_pwd = (EditText) findViewById(R.id.et_first_pwd);
        et_second_pwd = (EditText) findViewById(R.id.et_second_pwd);
        btn_register = (Button) findViewById(R.id.btn_register);

        tvCenterTitle = (TextView) findViewById(R.id.actionbar_center_text);
        leftBack = (ImageView) findViewById(R.id.actionbar_left_icon);


        iv_read_or_unread = (ImageView) findViewById(R.id.iv_read_or_unread);
        iv_agree_or_disagree = (ImageView) findViewById(R.id.iv_agree_or_disagree);
        user_need_to_know = (TextView) findViewById(R.id.user_need_to_know);
        CSE_rule = (TextView) findViewById(R.id.CSE_rule);

        ll_user_need_to_know = (LinearLayout) findViewById(R.id.ll_user_need_know);
    }

    @Override
    protected void setListeners() {
        btn_register.setOnClickListener(this);
        leftBack.setOnClickListener(this);
        iv_read_or_unread.setOnClickListener(this);
        user_need_to_know.setOnClickListener(this);
        iv_agree_or_disagree.setOnClickListener(this);
        CSE_rule.setOnClickListener(this);

        new EditTextInputListener(et_first_pwd,et_second_pwd,btn_register);
    }

    @Override
    protected void initData() {
        tvCenterTitle.setTextSize(17.0F);
        leftBack.setImageResource(R.mipmap.icon_back);


        // Comparing against the literal means a missing extra gives reset mode rather than an
        // exception; the agreement row is hidden in that mode.
        if ("setpwd".equals(pwdType)) {
            ll_user_need_to_know.setVisibility(View.VISIBLE);
            tvCenterTitle.setText("设置密码");
            btn_register.setText("注册");
        } else {
            btn_register.setText("重置密码");
            tvCenterTitle.setText("重置密码");
            ll_user_need_to_know.setVisibility(View.GONE);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_set_pass_word;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                register();
                break;
            case R.id.iv_read_or_unread:
                // Each tap flips the flag and its icon. The flag starts false, so the agreement
                // counts as accepted until the first tap. That tap shows icon_disagree and makes
                // register refuse with a toast, and a second tap accepts again.
                if (isReadCheck) {
                    iv_read_or_unread.setImageResource(R.mipmap.icon_agree);
                    isReadCheck = false;
                } else {
                    iv_read_or_unread.setImageResource(R.mipmap.icon_disagree);
                    isReadCheck = true;
                }
                LogUtil.i("++++isReadCheck的值是", "" + isReadCheck);
                break;
            case R.id.user_need_to_know:

                // Opens the bundled user-notice page from the app's assets in the web view screen,
                // under its title.
                ActivityUtil.toWebViewActivity(SetPassWordActivity.this, "file:///android_asset/apptreaty.html","用户须知");
                break;
            case R.id.actionbar_left_icon:
                finish();
                break;
        }
    }

    private void register() {
        String firstPwd = et_first_pwd.getText().toString().trim();
        String secondPwd = et_second_pwd.getText().toString().trim();

        // The regex wants 6 to 20 characters of any kind that are not all digits, not all letters
        // and not all non-alphanumerics. "abc123" and "ab#$%^" pass, "123456" and "abcdef" fail,
        // and 21 characters fail the length part.
        patternNumLetter = Pattern.compile("^(?![\\d]+$)(?![a-zA-Z]+$)(?![^\\da-zA-Z]+$).{6,20}$");

        // With either field empty, nothing happens and no message is shown. Otherwise the checks
        // run in order (format of the first field, its length, equality of both, then the
        // agreement), so only the first problem found is reported.
        if (TextUtils.isEmpty(firstPwd) || TextUtils.isEmpty(secondPwd)) {

        } else if (!patternNumLetter.matcher(firstPwd).find()) {
            errorDialog("密码为6-20个英文字母\n数字或符号的组合");

        } else if (firstPwd.length() < 6 || firstPwd.length() > 20) {
            errorDialog("密码为6-20个英文字母\n数字或符号的组合");
        } else if (!firstPwd.equals(secondPwd)) {
            errorDialog("两次输入的密码不相同\n请重新输入");
        } else if (TextUtils.isEmpty(firstPwd) || TextUtils.isEmpty(secondPwd) || isReadCheck) {
            ToastUtil.showToast(this, "请勾选用户须知");
        } else {
            if ("setpwd".equals(pwdType)) {
                LogUtil.i("手机号码是", phoneNumber);
                showProgressDialog(this, "请稍等...");
                goRegister(firstPwd, secondPwd);
            } else {
                showProgressDialog(this, "请稍等...");
                resetPassword(firstPwd, secondPwd);
            }
        }
    }

    /**
     * 点击注册时  发起网络请求
     */
    private void goRegister(final String firstPwd, String secondPwd) {
        LogUtil.i("要注册的手机号" + phoneNumber, "");
        // Both password values are sent to the server. On status_code 0, LogInActivity.logIn is
        // called with the phone number and the first password before the success dialog appears.
        // Any other status code puts the server's message into the same dialog, and both of its
        // buttons close this screen.
        Call<ResponseModel<Boolean>> registerModel = ApiClient.getInstance().postRegister(phoneNumber, phoneCode, firstPwd, secondPwd);
        registerModel.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                dissmissProgressDialog();
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else {

                    LogUtil.i("code码", "" + response.body().status_code);
                    if (response.body().status_code == 0) {
                        LogInActivity login = new LogInActivity();
                        login.logIn(phoneNumber, firstPwd);
                        successDialog("注册成功");
                    } else {
                        successDialog(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                dissmissProgressDialog();
            }
        });

    }

    /**
     * 重置密码
     */
    private void resetPassword(String firstPwd, String secondPwd) {
        // On status_code 0 the single-login screen opens with "single", a toast confirms the
        // change and this screen finishes. A null body shows the network toast, while other status
        // codes and failed calls only close the progress dialog and leave the user on this screen.
        Call<ResponseModel<Boolean>> resetPasswordModel = ApiClient.getInstance().postResetPassword(phoneNumber, phoneCode, firstPwd, secondPwd);
        resetPasswordModel.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                dissmissProgressDialog();
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else {
                    LogUtil.i("重置密码的code码是", "" + response.body().status_code);
                    if (response.body().status_code == 0) {
                        ActivityUtil.toSingleLogInActivity(activity, "single");
                        ToastUtil.showToast(activity, "密码修改成功");
                        finish();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                dissmissProgressDialog();

            }
        });

    }

    /**
     * 注册结果提示框
     *
     * @param title 显示提示框的消息
     */
    private void successDialog(String title) {
        // Confirm opens the member page from the app's assets and cancel does not; either way the
        // dialog is dismissed and this screen finishes.
        final SuccessDialog dialog = new SuccessDialog(this, title, "成为中国教育学会会员");
        dialog.show();
        dialog.setChooseListener(new SuccessDialog.ChooseListener() {
            @Override
            public void confirmClick() {
                dialog.dismiss();
                ActivityUtil.toBecomeMemberActivity(activity, "file:///android_asset/appmember.html");
                finish();
            }

            @Override
            public void cancle() {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * 密码输入错误提示框
     * @param messageStr
     */
    private void errorDialog(String messageStr) {
        // The only button just dismisses the dialog, so the user stays on this screen with the
        // entered passwords still in place to correct them.
        final HintDialog hintDialog = new HintDialog(this,messageStr, "确定");
        hintDialog.show();
        hintDialog.setChooseListener(new HintDialog.ChooseListener() {
            @Override
            public void confirmClick() {
                hintDialog.dismiss();
            }

        });
    }
}
