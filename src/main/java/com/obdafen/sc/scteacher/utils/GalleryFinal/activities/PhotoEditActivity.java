/*
 * Hosts the camera flow started by GalleryFinal.openCamera. init reads the TAKE_PHOTO_ACTION extra
 * and, when it is set, launches the camera through the base class. takeResult wraps the single
 * captured photo in a list and returns it through resultData. The back button only finishes the
 * page, without calling the callback.
 */
package com.obdafen.sc.scteacher.utils.GalleryFinal.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.GalleryFinal.model.PhotoInfoModel;

import java.util.ArrayList;

public class PhotoEditActivity extends BasePhotoActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvConfirm;

    //返回值
    private ArrayList<PhotoInfoModel> resultPhotoInfo;


    @Override
    protected int setLayout() {
        return R.layout.activity_edit_photo;
    }

    @Override
    protected void bindViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    /**保持手机旋转时候的数据*/
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the flag keeps takeResult and the failure handling in camera mode after the page
        // is recreated during capture.
        outState.putBoolean("takePhotoAction", mTakePhotoAction);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mTakePhotoAction = savedInstanceState.getBoolean("takePhotoAction");
    }


    @Override
    protected void init() {
        mTakePhotoAction = getIntent().getBooleanExtra(Const.TAKE_PHOTO_ACTION, false);
        // A capacity of one, since camera mode returns a single photo.
        resultPhotoInfo = new ArrayList<PhotoInfoModel>(1);

        if (mTakePhotoAction) {
            try {
                takePhotoAction();
            } catch (Exception e) {
                // Any exception from the camera launch is shown as a storage error, and the page
                // closes without notifying the callback.
                Toast.makeText(this, R.string.sdcard_not_enough_error, Toast.LENGTH_LONG).show();
                finish();
            }
        } 
    }


    @Override
    protected void takeResult(PhotoInfoModel info) {
        // Outside camera mode a captured photo is dropped and no result is sent.
        if (mTakePhotoAction) {
            resultPhotoInfo.add(info);
            resultData(resultPhotoInfo);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
