/*
 * Lets the user edit a nickname. The field is prefilled from SCPreferences, and a TextWatcher cuts
 * typed text back to 14 characters. A submit click rejects empty text and text with characters
 * outside letters, digits and a CJK range, then sends the rest through ApiClient. On status 0 the
 * trimmed text is saved back to SCPreferences and the screen closes. letterPattern is compiled in
 * initData and used in onClick, so initData must run before submit is pressed.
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
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeNickNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText edit_nickname;
    /**
     * A negated class that matches any single character that is not an ASCII letter, a digit, or
     * in the range U+4E00 to U+9FA5.
     */
    private String letterStr = "[^a-zA-Z0-9\\u4E00-\\u9FA5]";
    private Matcher letterMather;
    private Pattern letterPattern;

    @Override
    protected void bindViews() {
        edit_nickname = (EditText) findViewById(R.id.edit_nickname);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.upload_nickname).setOnClickListener(this);
        edit_nickname.addTextChangedListener(new TextWatcher() {
            // Selection bounds read after each edit, used to place the cut next to the cursor.
            int editStart;
            int editEnd;
            CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // s is the field's own editable text, so when afterTextChanged runs, temp.length()
                // gives the length after the edit.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = edit_nickname.getSelectionStart();
                editEnd = edit_nickname.getSelectionEnd();

                // Once the text is over 14 characters, the characters over the limit just before
                // the cursor are deleted (from the start when fewer precede the cursor) and the
                // text is written back. This stops the input growing past the limit.
                if (temp.length() > 14) {
                    // Worked example: with 16 characters and the cursor at 16, over is 2, so the
                    // call is delete(max(14,0), max(16,2)), which removes positions 14 to 16 and
                    // leaves 14. With the cursor at 0 it is delete(0, 2), which drops the first
                    // two characters instead.
                    s.delete(
                            Math.max(editStart - (temp.length() - 14), 0),
                            Math.max(editEnd, temp.length() - 14));
                    // The text is at most 14 characters now, so the watcher pass that setText
                    // triggers deletes nothing.
                    edit_nickname.setText(s);
                    edit_nickname.setSelection(temp.length());
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The field is prefilled only when a saved nickname exists; otherwise it keeps the
        // layout's default.
        if (!TextUtils.isEmpty(SCPreferences.getInstance().getUserNiceName())) {
            edit_nickname.setText(SCPreferences.getInstance().getUserNiceName());
        }
        letterPattern = Pattern.compile(letterStr);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_change_nickname;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.upload_nickname:
                if (TextUtils.isEmpty(edit_nickname.getText().toString().trim())) {
                    ToastUtil.showToast(this, "昵称不能为空！");
                } else {
                    // Stripping every disallowed character and comparing the result with the input
                    // only matches when nothing was removed. For example, "ab_1" becomes "ab1" and
                    // is rejected.
                    letterMather = letterPattern.matcher(edit_nickname.getText().toString().trim());
                    if (!letterMather.replaceAll("").equals(edit_nickname.getText().toString().trim())) {
                        ToastUtil.showToast(this, "昵称只能输入中文、英文或数字");
                    } else {
                        uploadChangeNickName();
                    }


                }
                break;
            default:
                break;

        }
    }

    /**
     * 提交昵称
     */
    private void uploadChangeNickName() {
        // enqueue sends the request asynchronously, and Retrofit delivers exactly one of the two
        // callbacks when it completes.
        Call<ResponseModel<Boolean>> getChangeNickname = ApiClient.getInstance().getChageNickname(edit_nickname.getText().toString().trim());
        getChangeNickname.enqueue(new Callback<ResponseModel<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseModel<Boolean>> call, Response<ResponseModel<Boolean>> response) {

                // Retrofit gives a null body for a non-2xx reply or a body it cannot convert, and
                // this is reported as a network error.
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else {
                    // Status code 0 means success. Any other code shows the message the server
                    // sent.
                    if (response.body().getStatus_code() == 0) {
                        SCPreferences.getInstance().saveUserNiceName(edit_nickname.getText().toString().trim());
                        ToastUtil.showToast(ChangeNickNameActivity.this, "修改成功");
                        finish();
                    } else {
                        ToastUtil.showToast(ChangeNickNameActivity.this, response.body().getMessage());
                    }
                }


            }

            @Override
            public void onFailure(Call<ResponseModel<Boolean>> call, Throwable t) {
                // Reached when the request could not complete, such as a transport error or a
                // cancelled call.
                ToastUtil.showToast(ChangeNickNameActivity.this, R.string.check_net);

            }
        });
    }

}
