/*
 * Shows the signed-in teacher's profile, filled from a LogInModel passed in the intent under
 * "personalDataModel". Rows with empty values are hidden. Phone, nickname and avatar are read from
 * SCPreferences on every onResume, so edits made on other screens appear on return. Taps open the
 * avatar preview, the nickname or password screen, or the membership page, or ask for confirmation
 * before logOutApp(true). headpic links onResume and onClick: the avatar preview only opens once
 * onResume has found a stored icon URL.
 */
package com.obdafen.sc.scteacher.activity.aboutMineActivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.BaseActivity;
import com.obdafen.sc.scteacher.dialog.ChooseDialog;
import com.obdafen.sc.scteacher.model.LogInModel;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.ActivityUtil;
import com.obdafen.sc.scteacher.utils.GalleryFinal.GalleryFinal;

import java.util.ArrayList;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced in initData by the intent extra.
     */
    private LogInModel personalDataModel = new LogInModel();
    private RoundedImageView user_icon;
    /**
     * Row values; the phone, nickname and icon views are refreshed in onResume, the rest only in
     * initData.
     */
    private TextView user_name, user_nickname, member, gender, birthday, phone, area, school, subject;

    @Override
    protected int setLayout() {
        return R.layout.activity_personalinfo;
    }

    @Override
    protected void bindViews() {
        user_icon = findViewById(R.id.user_icon);
        user_name = findViewById(R.id.user_name);
        user_nickname = findViewById(R.id.user_nickname);
        member = findViewById(R.id.member);
        gender = findViewById(R.id.gender);
        birthday = findViewById(R.id.birthday);
        phone = findViewById(R.id.phone);
        area = findViewById(R.id.area);
        school = findViewById(R.id.school);
        subject = findViewById(R.id.subject);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.layout_user_icon).setOnClickListener(this);
        findViewById(R.id.layout_nickname).setOnClickListener(this);
        findViewById(R.id.exit_login).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.layout_password).setOnClickListener(this);
        findViewById(R.id.layout_nickname).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            // TextUtils.isEmpty treats null and "" alike, so each optional field below hides its
            // row either way.
            personalDataModel = (LogInModel) getIntent().getSerializableExtra("personalDataModel");

            // Each optional field follows one pattern: empty hides the row and its divider line,
            // otherwise both are shown and the text is set.
            if (TextUtils.isEmpty(personalDataModel.realname)) {
                findViewById(R.id.ly_username).setVisibility(View.GONE);
                findViewById(R.id.ly_username_line).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ly_username).setVisibility(View.VISIBLE);
                findViewById(R.id.ly_username_line).setVisibility(View.VISIBLE);
                user_name.setText(personalDataModel.realname);
            }

            if (TextUtils.isEmpty(personalDataModel.sex)) {
                findViewById(R.id.ly_gender).setVisibility(View.GONE);
                findViewById(R.id.ly_gender_line).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ly_gender).setVisibility(View.VISIBLE);
                findViewById(R.id.ly_gender_line).setVisibility(View.VISIBLE);
                gender.setText(personalDataModel.sex);
            }

            if (TextUtils.isEmpty(personalDataModel.birth)) {
                findViewById(R.id.ly_birthday).setVisibility(View.GONE);
                findViewById(R.id.ly_birthday_line).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ly_birthday).setVisibility(View.VISIBLE);
                findViewById(R.id.ly_birthday_line).setVisibility(View.VISIBLE);
                birthday.setText(personalDataModel.birth);
            }

            // The area row has no divider, and a non-empty area also fills school and subject
            // without checking them, so those two may show empty text.
            if (TextUtils.isEmpty(personalDataModel.area)) {
                findViewById(R.id.ly_area).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ly_area).setVisibility(View.VISIBLE);
                area.setText(personalDataModel.area);
                school.setText(personalDataModel.school);
                subject.setText(personalDataModel.subject);
            }

            // Only "0" counts as not a member, and only then is the member label made clickable;
            // any other value, including null, falls to the member branch, where member_type "2"
            // means a personal member and anything else a unit member.
            if ("0".equals(personalDataModel.is_member)) {
                member.setText("申请会员");
                member.setTextColor(getResources().getColor(R.color.color_blue));
                member.setOnClickListener(this);

            } else {
                if ("2".equals(personalDataModel.member_type)) {
                    member.setText("个人会员");
                } else {
                    member.setText("单位会员");
                }
                member.setTextColor(getResources().getColor(R.color.color_gray_333));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty stored phone leaves the layout's own text and color in place rather than
        // blanking the row.
        if (!TextUtils.isEmpty(SCPreferences.getInstance().getUserPhoneNum())) {
            phone.setText(SCPreferences.getInstance().getUserPhoneNum());
            phone.setTextColor(getResources().getColor(R.color.color_gray_333));
        }

        // The nickname is set even when the stored value is empty, so a cleared nickname shows as
        // blank.
        user_nickname.setText(SCPreferences.getInstance().getUserNiceName());

        // headpic is only assigned here and never cleared, so it keeps the last non-empty icon URL
        // seen.
        if (!TextUtils.isEmpty(SCPreferences.getInstance().getUserIcon())) {
            headpic = SCPreferences.getInstance().getUserIcon();
            ImageLoader.getInstance().displayImage(SCPreferences.getInstance().getUserIcon(), user_icon);
        }
    }

    /**
     * Null until onResume finds a stored icon URL; the avatar click checks it.
     */
    private String headpic;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;

            case R.id.layout_user_icon:
                // Without a stored icon the tap does nothing. Otherwise a one-element list is
                // previewed starting at index 0.
                if (headpic != null) {
                    ArrayList<String> headUrl = new ArrayList<>(1);
                    headUrl.add(headpic);
                    GalleryFinal.openPreviewPhoto(PersonalInfoActivity.this, headUrl, 0, true, true);
                }
                break;

            case R.id.layout_nickname:
                ActivityUtil.toChangeNickNameActivity(this);
                break;

            case R.id.member:
                // The membership page is an HTML file bundled in the app's assets.
                ActivityUtil.toBecomeMemberActivity(this,"file:///android_asset/appmember.html");
                break;

            case R.id.layout_password:
                ActivityUtil.toChangePasswordActivity(this);
                break;
            case R.id.exit_login:
                // Both dialog buttons dismiss the dialog; only confirm goes on to log out.
                final ChooseDialog chooseDialog = new ChooseDialog(activity, "确认要退出登录吗？", "取消", "确定");
                chooseDialog.show();
                chooseDialog.setChooseListener(new ChooseDialog.ChooseListener() {
                    @Override
                    public void cancleClick() {
                        chooseDialog.dismiss();
                    }

                    @Override
                    public void confirmClick() {
                        chooseDialog.dismiss();
                        logOutApp(true);
                    }
                });
                break;
        }
    }
}
