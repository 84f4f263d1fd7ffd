/*
 * Checks a phone number by SMS code, either for a new account or for a password reset, chosen by
 * the "register_forgetpwd_type" intent extra. Sending a code first checks the number with
 * isMobile, disables the send text and calls the endpoint for the current mode. Only a status_code
 * of 0 starts the 60-second countdown that the Handler drives with what == 1 messages until it
 * re-enables the send text. The next-step button checks the number and code, asks the server to
 * verify them, and on success opens the nickname screen or the set-password screen with both
 * values, then finishes.
 */
package com.obdafen.sc.scteacher.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.dialog.HintDialog;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.EditTextInputListener;
import com.obdafen.sc.scteacher.utils.LogUtil;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册界面
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private TextView sendAuthCode; //获取验证码
    private Button nextStep;  // 下一步
    private EditText phoneNumber;  // 手机号
    private EditText messageAuthCode;  //短信验证码
    private TextView tvCenterTitle; // actionBar 中间内容
    private ImageView leftBack; // 返回图标
    private String type; // 注册或者忘记密码类型
    /**
     * Seconds left in the resend countdown. The handler brings it back to 60 when the countdown
     * ends.
     */
    private int secondsLeft = 60;
    private TextView goRegister;

    @Override
    protected void bindViews() {
        sendAuthCode = (TextView) findViewById(R.id.tv_auth_code);
        nextStep = (Button) findViewById(R.id.btn_next_step);
        phoneNumber = (EditText) findViewById(R.id.et_phone_number);
        messageAuthCode = (EditText) findViewById(R.id.et_message_auth_code);
        tvCenterTitle = (TextView) findViewById(R.id.actionbar_center_text);
        leftBack = (ImageView) findViewById(R.id.actionbar_left_icon);
        goRegister = (TextView)findViewById(R.id.go_register);
    }

    @Override
    protected void setListeners() {
        sendAuthCode.setOnClickListener(this);
        nextStep.setOnClickListener(this);
        leftBack.setOnClickListener(this);
        goRegister.setOnClickListener(this);
        new EditTextInputListener(phoneNumber,messageAuthCode,nextStep);
        phoneNumber.addTextChangedListener(this); // 对手机号码注册事件监听
    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("register_forgetpwd_type");
        tvCenterTitle.setTextSize(17.0f);
        leftBack.setImageResource(R.mipmap.icon_back);
        // Any type other than "register", null included, gets the security-check title and the
        // link to registration.
        if ("register".equals(type)) {
            tvCenterTitle.setText("账号注册");
            goRegister.setVisibility(View.GONE);
        } else {
            tvCenterTitle.setText("账号安全验证");
            goRegister.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_auth_code:
                sendCode();
                break;
            case R.id.btn_next_step:
                phoneNumberIsRight(); //手机验证码是否正确
                break;
            case R.id.go_register:
                // Opens this same activity in register mode. The link is shown only outside
                // register mode.
                ActivityUtil.toRegisterActivity(RegisterActivity.this,"register");
                break;
            case R.id.actionbar_left_icon:
                // Removes queued countdown messages before finishing, so the handler stops
                // rescheduling itself.
                handler.removeMessages(1);
                finish();
                break;
        }
    }

    // 手机验证码是否正确
    private void phoneNumberIsRight() {
        String messageAuthCodeStr = messageAuthCode.getText().toString().trim();
        String phoneNumberStr = phoneNumber.getText().toString().trim();
        LogUtil.i("传进来的type是",type);
        // Only the types "register" and "frogetpwd" reach verification. Any other value, null
        // included, shows the format hint even when both inputs are valid.
        if (isInputValid(messageAuthCodeStr,phoneNumberStr) && "register".equals(type)) { // 注册
            testPhoneCode(phoneNumberStr,messageAuthCodeStr); //成功跳入到设置昵称界面
        } else if  (isInputValid(messageAuthCodeStr,phoneNumberStr) && "frogetpwd".equals(type)) {
            testPhoneCode(phoneNumberStr,messageAuthCodeStr); //成功跳入到设置密码界面
        } else {
            showHintMessage("手机格式不正确");
        }
    }


    private boolean isInputValid(String messageAuthCodeStr,String phoneNumberStr) { // 是否为空判定
        // The code only has to be non-empty. Its length and content are checked by the server in
        // testPhoneCode.
        if (!TextUtils.isEmpty(messageAuthCodeStr) && !TextUtils.isEmpty(phoneNumberStr) && isMobile(phoneNumberStr)) {
            return true;
        } else {
            return false;
        }
    }
    // 发送验证码
    private void sendCode() {
        String numberStr = phoneNumber.getText().toString().trim();
        if (isMobile(numberStr)) {
            // The button is re-enabled by the handler once the countdown reaches zero, or at once
            // when the request fails or is refused. The countdown starts only after a response
            // with status_code 0.
            sendAuthCode.setEnabled(false); //点击之后短信验证码就无效果
            if ("register".equals(type)) {
                LogUtil.i("注册进来了","");
                getAuthCode(numberStr); //根据注册或是忘记密码获取对应的短信验证码
            } else {
                getConfirmAuthCode(numberStr);
            }
        } else {
            ToastUtil.showToast(RegisterActivity.this, "手机格式不正确");
        }
    }

    private void countDown() {
        // what = 1 is the only value the handler acts on, and it is also the value that
        // removeMessages(1) clears.
        Message message = handler.obtainMessage(1); // 开启定时器发送消息message
        handler.sendMessageDelayed(message, 1000);
    }

    //验证手机是否正确
    public static boolean isMobile(String number) {
        // Whole-string match of 11 digits: a 1, then one of 3, 5, 7 or 8, then nine more digits.
        // Example: "13800000000" matches, while "12800000000" and a 12-digit number do not.
        String num = "[1][3578]\\d{9}";
        if (TextUtils.isEmpty(number)) {
            return false;
        } else {
            return number.matches(num);
        }
    }

    /**
     * Built in a field initializer with the no-argument constructor, so it uses the Looper of the
     * thread that creates the activity and its messages run where views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                sendAuthCode.setTextColor(Color.rgb(102,102,102));
                secondsLeft--;
                sendAuthCode.setText(secondsLeft + "s");
                // The next tick is queued before the end check, so removeMessages(1) below must
                // run on the last tick. Otherwise the countdown would keep going after reaching
                // zero. Trace: ticks show 59s down to 0s, and the 0s tick at once turns into the
                // resend text.
                countDown();
                if (secondsLeft < 1) {
                    handler.removeMessages(1);
                    secondsLeft = 60;
                    sendAuthCode.setText("重新发送");
                    sendAuthCode.setTextColor(Color.rgb(70,138,255));
                    sendAuthCode.setEnabled(true); //设置可以点击
                }
            }
        }
    };

    //获取短信验证码
    private void getAuthCode(String number) {
        Call<ResponseModel<Boolean>> phoneCode = ApiClient.getInstance().getPhoneCode(number);
        phoneCode.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                if (response.body()==null){
                    sendAuthCode.setEnabled(true);
                    ToastUtil.showToast(RegisterActivity.this.activity, R.string.net_unusual);
                    return;
                }
                // Only status 0 starts the countdown. Any other code re-enables sending and shows
                // the already-registered hint.
                if (response.body().status_code == 0) {
                    countDown();
                    ToastUtil.showToast(RegisterActivity.this, "验证码已发送");
                } else {
                    sendAuthCode.setEnabled(true);
                    showHintMessage("该手机号已在示例网注册,\n请直接登录！");
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                sendAuthCode.setEnabled(true);
                ToastUtil.showToast(RegisterActivity.this, "网络连接失败");
            }
        });
    }

    //获取短信验证码
    private void getConfirmAuthCode(String number) {
        Call<ResponseModel<Boolean>> confirmPhoneCode = ApiClient.getInstance().getConfirmPhoneCode(number);
        confirmPhoneCode.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                if (response.body()==null){
                    sendAuthCode.setEnabled(true);
                    ToastUtil.showToast(RegisterActivity.this.activity, R.string.net_unusual);
                    return;
                }
                LogUtil.i("重置密码的code码是",response.body().status_code+"");
                // The first toast has the status code appended. On success a second toast follows.
                ToastUtil.showToast(RegisterActivity.this, "验证码已发送"+response.body().status_code);
                if (response.body().status_code == 0) {
                    countDown();
                    ToastUtil.showToast(RegisterActivity.this, "验证码已发送");
                } else {
                    sendAuthCode.setEnabled(true);
                    showHintMessage("手机号未绑定\n请重新输入手机号！");
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                sendAuthCode.setEnabled(true);
                ToastUtil.showToast(RegisterActivity.this, "网络连接失败");
            }
        });
    }


    //测试验证码
    private void testPhoneCode(final String phoneNumberStr, final String messageAuthCodeStr) {
        // Verification does not touch the send text or the countdown. A failed check leaves both
        // as they are, so the user can correct the code and try again.
        Call<ResponseModel<Boolean>> testPhoneCode = ApiClient.getInstance().getTestPhoneCode(phoneNumberStr, messageAuthCodeStr);
        testPhoneCode.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                // A missing body only shows a toast. The user stays here and can press next again.
                if(response.body()==null){
                    ToastUtil.showToast(RegisterActivity.this.activity, R.string.net_unusual);
                    return;
                }
                if (response.body().status_code == 0) { //0表示验证码正确
                    // Both branches call finish(), so the back stack no longer holds this screen
                    // once the phone check has passed.
                    if ("register".equals(type)) {
                        ActivityUtil.toSetNicknameActivity(RegisterActivity.this, phoneNumberStr, messageAuthCodeStr,"from_register_activity");
                        finish();
                        return;
                    } else {
                        ActivityUtil.toSetPassWordActivity(RegisterActivity.this, "resetpwd", phoneNumberStr, messageAuthCodeStr);
                        finish();
                        return;
                    }
                } else {
                    showHintMessage("您输入的验证码有误");
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                ToastUtil.showToast(RegisterActivity.this, "网络连接失败");
            }
        });
    }

    private void showHintMessage(String hint) {
        final HintDialog dialog = new HintDialog(RegisterActivity.this, hint,"确定");
        dialog.show();
        dialog.setChooseListener(new HintDialog.ChooseListener() {
            @Override
            public void confirmClick() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The colour is only a hint. Tapping still runs the isMobile check in sendCode. During a
        // countdown, each handler tick sets the grey colour again.
        String number = phoneNumber.getText().toString().trim();
        // charSequence is the untrimmed text while number is trimmed, so surrounding spaces make
        // the length differ from 11 and keep the colour grey.
        if (charSequence.length()==11&&isMobile(number)){
            sendAuthCode.setTextColor(Color.rgb(70,138,255));
        }else {
            sendAuthCode.setTextColor(Color.rgb(102,102,102));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
