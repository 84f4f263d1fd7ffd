/*
 * Static entry point for the photo pages: it starts the camera page (PhotoEditActivity), the
 * multi-select page (PhotoSelectActivity) or the preview page (PhotoPreviewActivity) with the
 * extras each one reads. Launches that expect a result first store the request code and callback
 * in static fields. The pages later read them back through getRequestCode and getCallback, in
 * BasePhotoActivity's resultData and resultFailure, to report success or failure. Because this
 * state is static and shared, each new launch replaces the previous caller's callback, so only the
 * latest request is tracked. The crop colour and force-crop flag are global settings kept the same
 * way.
 */
package com.obdafen.sc.scteacher.utils.GalleryFinal;

import android.app.Activity;
import android.content.Intent;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.DeviceUtil;
import com.obdafen.sc.scteacher.utils.GalleryFinal.activities.BasePhotoActivity;
import com.obdafen.sc.scteacher.utils.GalleryFinal.activities.PhotoEditActivity;
import com.obdafen.sc.scteacher.utils.GalleryFinal.activities.PhotoPreviewActivity;
import com.obdafen.sc.scteacher.utils.GalleryFinal.activities.PhotoSelectActivity;
import com.obdafen.sc.scteacher.utils.GalleryFinal.model.PhotoInfoModel;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GalleryFinal {
    //请求码
    private static int mRequestCode;
    //回调接口
    private static OnHanlderResultCallback mCallback;
    //图片剪切工具气泡颜色
    private static int cropControlColor;
    //强制裁剪
    private static boolean forceCrop = false;

    /**图片编辑界面裁剪工具气泡颜色*/
    public static int getCropControlColor() {
        return cropControlColor;
    }

    /**图片编辑界面裁剪工具气泡颜色*/
    public static void setCropControlColor(int cropControlColor) {
        GalleryFinal.cropControlColor = cropControlColor;
    }

    public static boolean isForceCrop() {
        return forceCrop;
    }

    public static void setForceCrop(boolean forceCrop) {
        GalleryFinal.forceCrop = forceCrop;
    }

    /**
     * 打开拍照界面
     */
    public static void openCamera(Activity mActivity, int requestCode, OnHanlderResultCallback mResultCallback) {
        // Without external storage this returns before anything is stored, so the previous request
        // code and callback stay in place and this caller is never called back.
        if (!DeviceUtil.isExitsSdcard()) {
            ToastUtil.showToast(mActivity, R.string.empty_sdcard);
            return;
        }

        // Stored before the activity starts because the captured photo comes back through these
        // static fields, not through an activity result.
        mRequestCode = requestCode;
        mCallback = mResultCallback;
        Intent intent = new Intent(mActivity, PhotoEditActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // TAKE_PHOTO_ACTION makes PhotoEditActivity open the camera in init() and report the
        // captured photo through the callback.
        intent.putExtra(Const.TAKE_PHOTO_ACTION, true);
        intent.putExtra(Const.CROP_PHOTO_ACTION, true);
        mActivity.startActivity(intent);
  
    }

    /**
     * 从相册中打开多选界面
     */
    public static void openGalleryMuti(Activity mActivity, int selected_count, int requestCode, OnHanlderResultCallback mResultCallback) {
        if (!DeviceUtil.isExitsSdcard()) {
            ToastUtil.showToast(mActivity, R.string.empty_sdcard);
            return;
        }
        mRequestCode = requestCode;
        mCallback = mResultCallback;
        Intent intent = new Intent(mActivity, PhotoSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The selection limit travels under a string key that PhotoSelectActivity has to read
        // under the same name.
        intent.putExtra("selected_count", selected_count);
        mActivity.startActivity(intent);
    }

    /**
     * Opens a preview of photos by URL without touching the stored request code or callback, so no
     * result comes back through GalleryFinal. The raw ArrayList goes through the Serializable
     * putExtra overload, so its elements must serialize.
     */
    public static void openPreviewPhoto(Activity mActivity, ArrayList urls, int curPosition, boolean isAvator, boolean canChangeAvatar) {
        Intent intent = new Intent(mActivity, PhotoPreviewActivity.class);
        intent.putExtra("type", Const.REQUEST_PREVIEW_DYNAMIC_TYPE);
        intent.putExtra("urls", urls);
        intent.putExtra("position", curPosition);
        intent.putExtra("isAvator", isAvator);
        intent.putExtra("canChangeAvatar", canChangeAvatar);
        mActivity.startActivity(intent);
    }

    /**预览待发送的照片*/
    public static void openPreviewSendPhoto(Activity mActivity, ArrayList<PhotoInfoModel> sendList, int curPosition) {
        Intent intent = new Intent(mActivity, PhotoPreviewActivity.class);
        intent.putExtra("type", Const.REQUEST_PREVIEW_SEND_TYPE);
        // The list also uses the Serializable putExtra overload, so each PhotoInfoModel has to be
        // serializable for the intent to be delivered.
        intent.putExtra("send_list", sendList);
        intent.putExtra("position", curPosition);
        mActivity.startActivity(intent);
    }

    /**
     * Previews the photos already chosen in the picker. The callback comes from the calling page's
     * getCallBack, which returns the static callback, so mCallback keeps its current value.
     * startActivityForResult also returns an activity result to the caller under requestCode.
     */
    public static void openPreviewPhoto(BasePhotoActivity mActivity, int requestCode, ArrayList<PhotoInfoModel> mSelectedPhotoList, int curPosition, int selected_count) {
        if (!DeviceUtil.isExitsSdcard()) {
            ToastUtil.showToast(mActivity, R.string.empty_sdcard);
            return;
        }
        mRequestCode = requestCode;
        mCallback = mActivity.getCallBack();
        Intent intent = new Intent(mActivity, PhotoPreviewActivity.class);
        // The type constant tells PhotoPreviewActivity which set of extras to read; the album
        // overload below sends all_album_photos instead of selected_album_photo.
        intent.putExtra("type", Const.REQUEST_PREVIEW_ALBUM_SELECTED_TYPE);
        intent.putExtra("position", curPosition);
        //所有已选中过的照片
        intent.putExtra("selected_album_photo", mSelectedPhotoList);
        //已选择的照片
        intent.putExtra("selected_photo_list", mSelectedPhotoList);
        intent.putExtra("selected_count", selected_count);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Previews a whole album starting at position. The full album list and the current selection
     * are passed as separate extras, together with the selection limit.
     */
    public static void openPreviewPhoto(BasePhotoActivity mActivity, int requestCode, int position, ArrayList<PhotoInfoModel> mCurPhotoList, ArrayList<PhotoInfoModel> selectedPhotoList, int selected_count) {
        if (!DeviceUtil.isExitsSdcard()) {
            ToastUtil.showToast(mActivity, R.string.empty_sdcard);
            return;
        }

        mRequestCode = requestCode;
        mCallback = mActivity.getCallBack();
        Intent intent = new Intent(mActivity, PhotoPreviewActivity.class);
        intent.putExtra("type", Const.REQUEST_PREVIEW_ALBUM_TYPE);
        intent.putExtra("position", position);
        //专辑中所有照片
        intent.putExtra("all_album_photos", mCurPhotoList);
        //已选择的照片
        intent.putExtra("selected_photo_list", selectedPhotoList);
        intent.putExtra("selected_count", selected_count);
        mActivity.startActivityForResult(intent, requestCode);
    }

    public static int getRequestCode() {
        return mRequestCode;
    }

    public static OnHanlderResultCallback getCallback() {
        return mCallback;
    }

    //响应回调接口
    public interface OnHanlderResultCallback {
        public void onHanlderSuccess(int requestCode, List<PhotoInfoModel> resultList);

        public void onHanlderFailure(int requestCode, String errorMsg);
    }
}
