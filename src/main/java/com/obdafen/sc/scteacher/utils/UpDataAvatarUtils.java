/*
 * Drives the avatar change for one Activity: a dialog leads to the camera or the gallery, and
 * ClipActivity crops the picture. Every request is started on that Activity, so all results arrive
 * in its onActivityResult. No result is handled here; the caller passes the chosen image's Uri to
 * the public gotoClipActivity. Both files sit in one folder that is resolved and created again on
 * each lookup, so each run overwrites the last photo and crop.
 */
package com.obdafen.sc.scteacher.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.obdafen.sc.scteacher.activity.aboutMineActivity.ClipActivity;

import java.io.File;

/**
 * 更换头像: 选择拍照(请求码100, 照片写入 getTempFile())或相册(101), 再裁剪(102).
 * 裁剪用 ClipActivity, 结果写入 cache/avatar/avatar_clip.jpg.
 */
public class UpDataAvatarUtils {

    /**
     * These codes are private, so an Activity that sorts the results has to repeat the same
     * values.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_ALBUM = 101;
    private static final int REQUEST_CLIP = 102;

    private Activity mActivity;

    public UpDataAvatarUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * 弹出选择: 拍照 / 从相册选择
     */
    public void uploadHeadImage() {
        new AlertDialog.Builder(mActivity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item: 0 is the camera entry, and any
                        // other index opens the gallery.
                        if (which == 0) {
                            openCamera();
                        } else {
                            openAlbum();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void openCamera() {
        // The photo path is on external storage, so the camera is not opened when DeviceUtil
        // reports no card.
        if (!DeviceUtil.isExitsSdcard()) {
            ToastUtil.showToast(mActivity, "没有SD卡");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT asks the camera to save the full picture to getTempFile(), so the caller
        // reads the photo from that file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile()));
        startForResult(intent, REQUEST_CAMERA);
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // ACTION_PICK on the media store's image table; the chosen picture comes back as a Uri in
        // the result data.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 用 ClipActivity 裁剪, 结果写入 getClipFile()
     */
    public void gotoClipActivity(Uri uri) {
        Intent intent = new Intent(mActivity, ClipActivity.class);
        intent.setData(uri);
        // ClipActivity receives the source in the Intent data and the target file in EXTRA_OUTPUT.
        // The target name is fixed, so each crop replaces the previous one.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getClipFile()));
        startForResult(intent, REQUEST_CLIP);
    }

    /**
     * 拍照照片的存放文件
     */
    public File getTempFile() {
        return new File(getAvatarDir(), "avatar_temp.jpg");
    }

    private File getClipFile() {
        return new File(getAvatarDir(), "avatar_clip.jpg");
    }

    private File getAvatarDir() {
        // Resolved on every call as <external storage>/<package name>/cache/avatar and passed to
        // FileUtils.mkdirs before it is returned.
        File dir = new File(Environment.getExternalStorageDirectory(), mActivity.getPackageName() + "/cache/avatar");
        FileUtils.mkdirs(dir);
        return dir;
    }

    private void startForResult(Intent intent, int requestCode) {
        // The result is delivered to mActivity's onActivityResult.
        mActivity.startActivityForResult(intent, requestCode);
    }
}
