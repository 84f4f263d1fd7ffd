/*
 * Changes the password. canUpload validates the old, new and repeated passwords locally. Only if
 * they pass does onClick show a progress dialog and post all three trimmed values through
 * ApiClient. Both callbacks dismiss the dialog first. Status 0 closes the screen, other codes show
 * the server's message, and a null body or a failed call shows a network message.
 */
package com.obdafen.sc.scteacher.activity.aboutMineActivity;

import android.text.TextUtils;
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

/***
 * 修改密码
 */

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText edit_old_pw, edit_new_pw, edit_re_pw;

    @Override
    protected void bindViews() {
        edit_old_pw = (EditText) findViewById(R.id.edit_old_pw);
        edit_new_pw = (EditText) findViewById(R.id.edit_new_pw);
        edit_re_pw = (EditText) findViewById(R.id.edit_re_pw);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.upload_change_pw).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_change_pw;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.upload_change_pw:
                if (canUpload()) {
                    showProgressDialog(ChangePasswordActivity.this, "");
                    upLoadNewPW();
                }
                break;
        }
    }

    /**
     * 判断密码格式
     */
    private boolean canUpload() {
        // The checks run in order, and only the first failing one shows a toast. The method
        // returns true only when every check passes. Example: old "a1b2c3" with new and repeat
        // both "x9" passes the first four checks and stops at the length check.
        boolean canUpload = false;
        String oldpw = edit_old_pw.getText().toString().trim();
        String newpw = edit_new_pw.getText().toString().trim();
        String renewpw = edit_re_pw.getText().toString().trim();
        // The repeat field is not tested for emptiness here. An empty repeat with a non-empty new
        // password fails the mismatch check further down.
        if (TextUtils.isEmpty(oldpw) || TextUtils.isEmpty(newpw)) {
            ToastUtil.showToast(this, "密码不能为空");
        } else if ("abc123".equals(newpw)) {
            ToastUtil.showToast(this, "新密码与初始密码不能相同");
        } else if (oldpw.equals(newpw)) {
            ToastUtil.showToast(this, "新旧密码不能相同");
        } else if (!newpw.equals(renewpw)) {
            ToastUtil.showToast(this, "两次密码不一致，请重新输入");
        } else if (newpw.length() < 6) {
            ToastUtil.showToast(this, "密码必须为6~20个英文字母、数字");
        } else {
            canUpload = true;
        }
        return canUpload;

    }

    /**
     * (上传新密码)
     */
    private void upLoadNewPW() {
        // The repeat value is sent as well, and canUpload has already confirmed that it equals the
        // new password.
        Call<ResponseModel<Boolean>> getChangePassword = ApiClient.getInstance().getChangePassword(edit_old_pw.getText().toString().trim(), edit_new_pw.getText().toString().trim(), edit_re_pw.getText().toString().trim());
        getChangePassword.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {
                // The dialog is dismissed before branching, so it closes on every path, including
                // a null body.
                dissmissProgressDialog();
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else {
                    if (response.body().getStatus_code() == 0) {
                        ToastUtil.showToast(ChangePasswordActivity.this, "修改成功");
                        finish();
                    } else {
                        ToastUtil.showToast(ChangePasswordActivity.this, response.body().getMessage());
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                dissmissProgressDialog();
                ToastUtil.showToast(ChangePasswordActivity.this, R.string.check_net);

            }
        });
    }


}
