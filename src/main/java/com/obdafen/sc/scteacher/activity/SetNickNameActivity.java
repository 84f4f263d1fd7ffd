/*
 * Lets a user choose a nickname, either as a step of registration or as a later change for an
 * account that is already logged in. bindViews reads the phone number, verification code and mode
 * from the launching intent, and initData compiles the character filter. The confirm button runs
 * authNickname, which checks the text and picks one of two server calls by mode. The registration
 * path sends the nickname, phone and code, then opens the password screen with the same phone and
 * code; the other path saves the new nickname into the stored login record. onPause clears that
 * record when the screen closes while the stored nickname is still empty.
 */
package com.obdafen.sc.scteacher.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.model.LogInModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.EditTextInputListener;
import com.obdafen.sc.scteacher.utils.LogUtil;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置昵称
 */

public class SetNickNameActivity extends BaseActivity {

    /**
     * 中间标题
     */
    private TextView tvCenterTitle;
    /**
     * 用户昵称 EditText
     */
    private EditText nickName;
    /**
     * 确认按钮
     */
    private Button confirm;
    /**
     * 返回按钮
     */
    private ImageView leftBack;
    /**
     * 从注册页面到此页面进行的判断
     */
    private String type;
    /**
     * 注册中的手机号
     */
    private String phoneNum;
    /**
     * 注册中的手机验证码
     */
    private String phoneCode;
    /**
     * 不允许的字符
     */
    private String letterStr = "[^a-zA-Z0-9\\u4E00-\\u9FA5]";
    /**
     * 正则表达式
     */
    private Pattern letterPattern;
    /**
     * 匹配输入的字符
     */
    private Matcher letterMather;

    @Override
    protected void bindViews() {
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("user_bind_phone");
        phoneCode = intent.getStringExtra("user_phone_code");
        type = intent.getStringExtra("change_nickname_type");
        nickName = (EditText) findViewById(R.id.et_user_nickname);
        confirm = (Button) findViewById(R.id.btn_OK);
        tvCenterTitle = (TextView) findViewById(R.id.actionbar_center_text);
        leftBack = (ImageView) findViewById(R.id.actionbar_left_icon);
    }

    @Override
    protected void setListeners() {
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authNickname();
            }
        });
        nickName.addTextChangedListener(new TextWatcher() {
            // temp keeps the text handed to beforeTextChanged so that afterTextChanged can measure
            // its length; editStart and editEnd hold the selection read after each change.
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Caps the nickname at 24 characters. Once the text is longer, the characters over
            // the limit just before the cursor are removed (from the start when fewer precede the
            // cursor). For example, typing a 25th character at the end puts the cursor at 25 and
            // deletes the range [24, 25).
            @Override
            public void afterTextChanged(Editable s) {
                editStart = nickName.getSelectionStart();
                editEnd = nickName.getSelectionEnd();
                if (temp.length() > 24) {
                    s.delete(Math.max(editStart - (temp.length() - 24), 0), Math.max(editEnd, temp.length() - 24));
                    nickName.setText(s);
                    nickName.setSelection(temp.length());
                }
            }
        });
    }

    @Override
    protected void initData() {
        // authNickname depends on this compiled pattern, which matches any single character that
        // is not an ASCII letter, a digit or a CJK ideograph in the range U+4E00 to U+9FA5.
        letterPattern = Pattern.compile(letterStr);
        tvCenterTitle.setTextSize(17.0F);
        tvCenterTitle.setText("设置昵称");
        leftBack.setImageResource(R.mipmap.icon_back);
        new EditTextInputListener(nickName, confirm);

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_set_nick_name;
    }



    /**
     * 设置昵称的权限验证
     */
    private void authNickname() {
        // Leading and trailing spaces are trimmed first, so a name made only of spaces counts as
        // empty, and the tap then does nothing at all, not even a toast.
        String nickNameStr = nickName.getText().toString().trim();
        letterMather = letterPattern.matcher(nickNameStr);
        if(!TextUtils.isEmpty(nickNameStr)){
            // Removing every disallowed character and comparing the result with the original finds
            // any of them: for "ab c" the inner space is stripped to give "abc", the two strings
            // differ, and the toast is shown.
            if(!nickNameStr.equals(letterMather.replaceAll(""))){
                ToastUtil.showToast(SetNickNameActivity.this,"昵称只能输入中文、英文或数字");
                return;
            } else if (type.equals("from_register_activity")) {
                showProgressDialog(this, "");
                setNickname(nickNameStr);

            } else {
                setNicknameAndToHomePage(nickNameStr);
            }
        }

    }

    /**
     * 设置昵称 跳转主页面
     *
     * @param nickname
     */
    private void setNicknameAndToHomePage(final String nickname) {
        // Changes the nickname for the logged-in account. On status_code 0 the nickname is written
        // into the stored login record before finish(), and that is what keeps onPause from
        // clearing the login. Any other status code, or a failed call, leaves the screen open with
        // no message.
        Call<ResponseModel<Boolean>> chageNicknameCall = ApiClient.getInstance().getChageNickname(nickname);
        chageNicknameCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                dissmissProgressDialog();
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else if(response.body().status_code == 0){
                    LogInModel loginModelInfo = SCPreferences.getInstance().getLoginModelInfo();
                    loginModelInfo.nickname = nickname;
                    SCPreferences.getInstance().saveLoginModelInfo(loginModelInfo);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {

            }
        });
    }

    /**
     * 设置用户昵称
     *
     * @param nickname
     */
    private void setNickname(final String nickname) {
        LogUtil.i("phone:" + phoneNum + "nickname:" + nickname, "");
        // Sends the nickname together with the phone number and code carried over from
        // registration. On status_code 0 the password screen opens in "setpwd" mode with the same
        // phone and code, and this screen finishes. Otherwise the server's message is shown in a
        // toast, and the user can edit the name and try again.
        Call<ResponseModel<Boolean>> postCheckNickname = ApiClient.getInstance().postCheckNickname(nickname, phoneNum, phoneCode);
        postCheckNickname.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                dissmissProgressDialog();
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else {
                    if (response.body().status_code == 0) {
                        ActivityUtil.toSetPassWordActivity(SetNickNameActivity.this, "setpwd", phoneNum, phoneCode);
                        finish();
                    } else {
                        ToastUtil.showToast(SetNickNameActivity.this, response.body().getMessage());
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
     * Runs on every pause but acts only when the activity is finishing and the stored nickname is
     * empty, for example after Back without a successful save. An empty LogInModel is then stored
     * in place of the current login.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //昵称为空时将用户信息清空
        String nickname = SCPreferences.getInstance().getLoginModelInfo().nickname;
        // Only when the screen is left: sending the app to the background keeps the stored login.
        if (isFinishing() && TextUtils.isEmpty(nickname)){
            LogInModel logInModel = new LogInModel(); // 空用户信息相当于未登录
            SCPreferences.getInstance().saveLoginModelInfo(logInModel);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
