/*
 * Shows a membership card from a LogInModel passed in the launching Intent under the key
 * "personalDataModel". Universal Image Loader loads the avatar from head_url. The other fields are
 * copied into text views, most after a fixed label. If the extra is missing or not a LogInModel,
 * nothing is set and the views keep their layout content.
 */
package com.obdafen.sc.scteacher.activity.aboutMineActivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.BaseActivity;
import com.obdafen.sc.scteacher.model.LogInModel;

public class ElectronicIDCardActivity extends BaseActivity {
    private ImageView member_icon;
    private TextView member_name, member_birthday;
    private TextView member_sex, member_num, member_time, member_xh_unit, member_jobtitle, member_workunit;
    /**
     * Filled only in initData from the Intent extra. It stays null when the extra is absent.
     */
    private LogInModel personalDataModel;
    @Override
    protected void bindViews() {
        member_icon = (ImageView) findViewById(R.id.member_icon);
        member_xh_unit= (TextView) findViewById(R.id.member_xh_unit);
        member_jobtitle= (TextView) findViewById(R.id.member_jobtitle);
        member_num= (TextView) findViewById(R.id.member_num);
        member_name=(TextView) findViewById(R.id.member_name);
        member_sex=(TextView) findViewById(R.id.member_sex);
        member_birthday=(TextView) findViewById(R.id.member_birthday);
        member_workunit=(TextView) findViewById(R.id.member_workunit);
        member_time=(TextView) findViewById(R.id.member_time);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            // The cast requires that the sender put a LogInModel, a Serializable, under this exact
            // key.
            personalDataModel = (LogInModel) getIntent().getSerializableExtra("personalDataModel");
        }
        if (personalDataModel != null) {
            // displayImage loads the URL asynchronously and sets the image on member_icon when it
            // arrives.
            ImageLoader.getInstance().displayImage(personalDataModel.head_url, member_icon);
            // The unit and job title are shown without a label, unlike the fields below.
            member_xh_unit.setText(personalDataModel.member_xh_unit);
            member_jobtitle.setText(personalDataModel.member_jobtitle);
            member_num.setText("会员编号："+personalDataModel.member_Num);
            // Spaces inside the two-character labels pad them to the width of the four-character
            // labels used on the other lines.
            member_name.setText("姓        名："+personalDataModel.realname);
            member_sex.setText("性        别："+personalDataModel.sex);
            member_birthday.setText("出生日期："+personalDataModel.birth);
            member_workunit.setText("工作单位："+personalDataModel.member_workunit);
            member_time.setText("有效日期："+personalDataModel.member_time);

        }


    }

    @Override
    protected int setLayout() {
        return R.layout.activity_electronic_idcard;

    }
}
