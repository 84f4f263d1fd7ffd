/*
 * Base for the gallery pages that runs the camera capture flow and returns results through
 * GalleryFinal's static callback. initData registers the page with ActivityManagerUtil, creates a
 * MediaScanner and then calls the subclass's init. takePhotoAction creates the target file and
 * launches the camera. onActivityResult checks that the file exists, wraps it in a PhotoInfoModel,
 * has the scanner index it and passes it to takeResult. resultData and resultFailure call the
 * callback and then close the edit and select pages.
 */
package com.obdafen.sc.scteacher.utils.GalleryFinal.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.BaseActivity;
import com.obdafen.sc.scteacher.utils.ActivityManagerUtil;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.DateUtils;
import com.obdafen.sc.scteacher.utils.DeviceUtil;
import com.obdafen.sc.scteacher.utils.FileUtils;
import com.obdafen.sc.scteacher.utils.GalleryFinal.GalleryFinal;
import com.obdafen.sc.scteacher.utils.GalleryFinal.MediaScanner;
import com.obdafen.sc.scteacher.utils.GalleryFinal.model.PhotoInfoModel;
import com.obdafen.sc.scteacher.utils.LogUtil;
import com.obdafen.sc.scteacher.utils.MathUtil;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public abstract class BasePhotoActivity extends BaseActivity {

    private String Tag = this.getClass().getSimpleName();
    //拍照后的照片uri
    private Uri mTakePhotoUri;
    //拍照模式:true用来判断当前 是否是拍照操作
    protected boolean mTakePhotoAction;
    //拍照后照片的保存目录
    protected static String mPhotoTargetFolder;
    private MediaScanner mMediaScanner;

    /**保持手机旋转时候的数据*/

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.i("--------->" + Tag, "  onSaveInstanceState");
        // The camera app can cause this activity to be recreated; without saving the URI, the
        // captured file could not be found on return.
        outState.putParcelable("takePhotoUri", mTakePhotoUri);
        outState.putString("photoTargetFolder", mPhotoTargetFolder);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.i("--------->" + Tag, "  onRestoreInstanceState");
        mTakePhotoUri = (Uri) savedInstanceState.getParcelable("takePhotoUri");
        mPhotoTargetFolder = savedInstanceState.getString("photoTargetFolder");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 初始化
     */
    @Override
    protected void initData() {
        // Registered so that ActivityManagerUtil can later finish this page by class in
        // finishGalleryFinalPage.
        ActivityManagerUtil.getActivityManagerUtil().addActivity(this);
        mMediaScanner = new MediaScanner(this);
        // init runs after the scanner exists, so a subclass may start the camera at once, as
        // PhotoEditActivity does.
        init();
    }

    protected abstract void init();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("--------->" + Tag, "  onDestroy");
        if (mMediaScanner != null) {
            // Disconnects the scanner so its service connection does not outlive the page.
            mMediaScanner.unScanFile();
        }
        ActivityManagerUtil.getActivityManagerUtil().finishActivity(this);
    }

    /**
     * 拍照
     */
    protected void takePhotoAction() {
        if (!DeviceUtil.isExitsSdcard()) {
            String erromsg = "没有SD卡";
            ToastUtil.showToast(this, erromsg);
            // Only in camera mode is the error also sent to the callback, which then closes the
            // gallery pages.
            if (mTakePhotoAction) {
                resultFailure(erromsg);
            }
            return;
        }

        //检查存放目录
        File takePhotoFolder = new File(Environment.getExternalStorageDirectory(), "/DCIM/EduSociety");

        LogUtil.i("---->拍照后的照片存放的文件夹位置--", takePhotoFolder.getAbsolutePath());

        if (!takePhotoFolder.exists()) {// 目录不存在则创建目录
	        takePhotoFolder.mkdirs();
        }
        boolean suc = FileUtils.mkdirs(takePhotoFolder);

        // 创建照片文件，以时间命名
        File toFile = new File(takePhotoFolder, "IMG" + DateUtils.format(new Date(), "yyyyMMddHHmmss") + ".jpeg");

        LogUtil.i("-------拍照后的照片的地址-->", toFile.getAbsolutePath());

        // suc comes from FileUtils.mkdirs; when it is false no camera is started and
        // takePhotoFailure reports the error.
        if (suc) {
            mTakePhotoUri = Uri.fromFile(toFile);

            LogUtil.i("-------拍照后的照片的uri-->", mTakePhotoUri.getPath());
            Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The camera reads the output key as MediaStore.EXTRA_OUTPUT and writes the full-size
            // image to toFile instead of returning a thumbnail.
            captureIntent.putExtra("output", mTakePhotoUri);
            // The request code must match the check in onActivityResult.
            startActivityForResult(captureIntent, Const.REQUEST_OPEN_CAMERA_CODE);
        } else {
            takePhotoFailure();
        }
    }

    /**拍照失败*/
    private void takePhotoFailure() {
        // In camera mode the error goes to the callback and the pages close; otherwise only a
        // toast is shown and the page stays open.
        String errormsg = getString(R.string.take_photo_fail);
        if (mTakePhotoAction) {
            resultFailure(errormsg);
        } else {
            ToastUtil.showToast(this, errormsg);
        }
    }

    /**返回失败结果*/
    protected void resultFailure(String errormsg) {
        GalleryFinal.OnHanlderResultCallback callback = GalleryFinal.getCallback();
        int requestCode = GalleryFinal.getRequestCode();
        if (callback != null) {
            callback.onHanlderFailure(requestCode, errormsg);
        }

        // The pages close even when no callback is registered.
        finishGalleryFinalPage();
    }

    /**返回结果*/
    protected void resultData(ArrayList<PhotoInfoModel> photoList) {
        GalleryFinal.OnHanlderResultCallback callback = GalleryFinal.getCallback();
        int requestCode = GalleryFinal.getRequestCode();
        if (callback != null) {
            // A null or empty list is reported as a failure with a fixed message, never as a
            // success with no photos.
            if (photoList == null || photoList.size() <= 0) {
                callback.onHanlderFailure(requestCode, "相册列表为空");
            } else {
                callback.onHanlderSuccess(requestCode, photoList);
            }
        }

        finishGalleryFinalPage();
    }


    /**刷新相册*/
    private void updateGallery(String filePath) {
        if (mMediaScanner != null) {
            // Makes the new JPEG show up in the system gallery; the scan runs asynchronously once
            // the scanner connects.
            mMediaScanner.scanFile(filePath, "image/jpeg");
        }
    }

    /**拍照后回调*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Const.REQUEST_OPEN_CAMERA_CODE) {
            // A cancelled capture and a lost URI both end in takePhotoFailure.
            if (resultCode == RESULT_OK && mTakePhotoUri != null) {
                String path = mTakePhotoUri.getPath();

                LogUtil.i("-------onActivityResult->", " path " + path);

                File newFile = new File(path);
                // RESULT_OK is not enough on its own: the file must exist at the stored path
                // before it is reported.
                if (newFile.exists()) {
                    PhotoInfoModel infoModel = new PhotoInfoModel();
                    // The id is a random value from MathUtil.getRandom within these bounds, not
                    // derived from the file.
                    infoModel.setPhotoId(MathUtil.getRandom(10000, 99999));
                    infoModel.setPhotoPath(path);

                    //刷新相册
                    updateGallery(path);
                    takeResult(infoModel);
                } else {
                    takePhotoFailure();
                }
            } else {
                takePhotoFailure();
            }
        }
    }

    protected abstract void takeResult(PhotoInfoModel info);

    /**
     * 结束页面
     */
    private void finishGalleryFinalPage() {
        // Closes the camera and picker pages by class, so the flow ends after one result no matter
        // which page reported it.
        ActivityManagerUtil.getActivityManagerUtil().finishActivity(PhotoEditActivity.class);
        ActivityManagerUtil.getActivityManagerUtil().finishActivity(PhotoSelectActivity.class);
    }

    /**获取图片选择回调接口*/
    public GalleryFinal.OnHanlderResultCallback getCallBack() {
        return GalleryFinal.getCallback();
    }
}
