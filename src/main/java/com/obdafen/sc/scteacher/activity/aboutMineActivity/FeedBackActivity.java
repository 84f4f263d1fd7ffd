/*
 * Takes free-text feedback and submits it. A TextWatcher warns while the trimmed text is over 255
 * characters. The submit button rejects empty text; otherwise it shows a progress dialog and posts
 * the trimmed text through ApiClient. The reply is handled like the other forms: the dialog is
 * dismissed, status 0 closes the screen, and any other result shows the server's message or a
 * network message.
 */
package com.obdafen.sc.scteacher.activity.aboutMineActivity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.BaseActivity;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedBackActivity extends BaseActivity {
    private EditText feedback;

    @Override
    protected void bindViews() {
        feedback = (EditText) findViewById(R.id.feedback);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void setListeners() {
        feedback.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Runs on every change, so the toast repeats with each further keystroke while the
                // text stays over 255. The text itself is left as typed.
                if (feedback.getText().toString().trim().length() > 255) {
                    ToastUtil.showToast(getApplicationContext(), "最多只能有255字");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so whitespace-only input counts as empty. The return
                // stops the dialog and the request from starting.
                if (TextUtils.isEmpty(feedback.getText().toString().trim())) {
                    ToastUtil.showToast(getApplicationContext(), "意见不能为空");
                    return;
                }
                showProgressDialog(FeedBackActivity.this, "提交中...");
                uploadFackBack();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 提交意见
     */
    private void uploadFackBack() {
        // The text is read and trimmed at the moment of the call, and that value is what gets
        // sent.
        Call<ResponseModel<Boolean>> fackBackCall = ApiClient.getInstance().postFackBack(feedback.getText().toString().trim());
        fackBackCall.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                // Dismissed before any branch so the dialog closes whatever the reply.
                dissmissProgressDialog();
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else {
                    if (response.body().getStatus_code() == 0) {
                        ToastUtil.showToast(getApplicationContext(), "感谢您给的宝贵意见");
                        finish();
                    } else {
                        // The empty-string prefix always makes the argument a String, and a null
                        // message shows as the word null.
                        ToastUtil.showToast(getApplicationContext(), "" + response.body().getMessage());
                    }
                }


            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                // A failed call also dismisses the dialog before reporting the network message.
                dissmissProgressDialog();
                ToastUtil.showToast(getApplicationContext(), R.string.check_net);

            }
        });
    }

}
