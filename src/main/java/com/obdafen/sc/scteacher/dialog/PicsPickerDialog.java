/*
 * Offers a bottom sheet with camera, album and cancel entries and hands the first two to
 * GalleryFinal. The activity and result callback from the constructor are passed on unchanged, so
 * results reach the caller through that callback and not through this dialog. The caller keeps
 * mSelectedPhotos current through setSelectedPhotos, and the album entry passes that count on when
 * it opens multi-select.
 */
package com.obdafen.sc.scteacher.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.GalleryFinal.GalleryFinal;

/**
 * 拍照，图片选择Dialog
 */

public class PicsPickerDialog extends CustomDialog implements View.OnClickListener {
    private TextView tvCamera, tvAblum, tvCancle;
    private Activity mAtivity;
    /**
     * Starts at 0 and changes only through setSelectedPhotos. It is read on each album tap, so an
     * update made between shows takes effect.
     */
    private int mSelectedPhotos = 0;

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback;

    public int getSelectedPhotosCount() {
        return mSelectedPhotos;
    }

    public void setSelectedPhotos(int mSelectedPhotos) {
        this.mSelectedPhotos = mSelectedPhotos;
    }

    public PicsPickerDialog(Activity activity, GalleryFinal.OnHanlderResultCallback onHanlderResultCallback) {
        super(activity, Gravity.BOTTOM, 0, AnimationDirection.VERTICLE);
        setContentView(R.layout.dialog_picker_pics);
        mAtivity = activity;
        mOnHanlderResultCallback = onHanlderResultCallback;
        initView();
        setListeners();
    }

    private void initView() {
        tvCamera = (TextView) findViewById(R.id.pic_camera);
        tvAblum = (TextView) findViewById(R.id.pic_album);
        tvCancle = (TextView) findViewById(R.id.pic_cancle);
    }

    private void setListeners() {
        tvCamera.setOnClickListener(this);
        tvAblum.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Camera and album taps leave the dialog open; only the cancel entry dismisses it
            // here.
            case R.id.pic_camera:
                GalleryFinal.openCamera(mAtivity, Const.REQUEST_OPEN_CAMERA_CODE, mOnHanlderResultCallback);
                break;
            case R.id.pic_album:
                GalleryFinal.openGalleryMuti(mAtivity, getSelectedPhotosCount(), Const.REQUEST_OPEN_ALBUM_CODE, mOnHanlderResultCallback);
                break;
            case R.id.pic_cancle:
                this.dismiss();
                break;
            default:
                break;
        }
    }
}
