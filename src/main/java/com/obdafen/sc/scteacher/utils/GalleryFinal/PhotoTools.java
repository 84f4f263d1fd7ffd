/*
 * Runs one MediaStore query for external images, newest modified first. From it, builds the
 * all-photos folder plus one folder per bucket. Each PhotoInfoModel instance is shared: it sits in
 * the all-photos list and in its bucket's list. Buckets keep the order in which they were first
 * seen, so the folder holding the newest image comes right after the all-photos entry.
 */
package com.obdafen.sc.scteacher.utils.GalleryFinal;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obdafen.sc.scteacher.utils.GalleryFinal.model.PhotoFolderInfo;
import com.obdafen.sc.scteacher.utils.GalleryFinal.model.PhotoInfoModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机相册: 从 MediaStore.Images 查出所有照片(新的在前), 按所在目录分组.
 * 第0项总是"所有图片".
 */
public class PhotoTools {

    /**
     * Only these four columns are read. DATA holds the file path, which the loop checks for null.
     */
    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };

    /**
     * 在子线程调用. selectPhotoList 是已选照片; 照片按路径比较, 这里不需要改动它.
     */
    public static List<PhotoFolderInfo> getAllPhotoFolder(Context context, List<PhotoInfoModel> selectPhotoList) {
        List<PhotoFolderInfo> allFolderList = new ArrayList<>();

        // Present even when the query yields no rows: its list is then empty and its cover null.
        PhotoFolderInfo allPhotoFolder = new PhotoFolderInfo();
        allPhotoFolder.setFolderName("所有图片");
        allPhotoFolder.setPhotoList(new ArrayList<PhotoInfoModel>());
        allFolderList.add(allPhotoFolder);

        // LinkedHashMap keeps buckets in first-seen order. Because rows arrive newest first,
        // folders end up ordered by their newest photo.
        Map<String, PhotoFolderInfo> bucketMap = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // query can return null, for example when the provider is unavailable. Then only the empty
        // all-photos folder is returned.
        if (cursor != null) {
            try {
                int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    // Rows without a path are left out of both the all-photos list and the
                    // buckets.
                    if (path == null) {
                        continue;
                    }
                    PhotoInfoModel photoInfoModel = new PhotoInfoModel();
                    photoInfoModel.setPhotoId(cursor.getInt(idIndex));
                    photoInfoModel.setPhotoPath(path);

                    // The first row kept is the newest image, so it becomes the all-photos cover.
                    if (allPhotoFolder.getCoverPhoto() == null) {
                        allPhotoFolder.setCoverPhoto(photoInfoModel);
                    }
                    allPhotoFolder.getPhotoList().add(photoInfoModel);

                    // Grouped by BUCKET_ID, not by name, so two folders with the same display name
                    // stay separate.
                    String bucketId = cursor.getString(bucketIdIndex);
                    PhotoFolderInfo folderInfo = bucketMap.get(bucketId);
                    if (folderInfo == null) {
                        folderInfo = new PhotoFolderInfo();
                        folderInfo.setFolderName(cursor.getString(bucketNameIndex));
                        // A bucket's cover is its first photo, which is its newest.
                        folderInfo.setCoverPhoto(photoInfoModel);
                        folderInfo.setPhotoList(new ArrayList<PhotoInfoModel>());
                        bucketMap.put(bucketId, folderInfo);
                    }
                    folderInfo.getPhotoList().add(photoInfoModel);
                }
            } finally {
                cursor.close();
            }
        }
        // Buckets are appended after index 0 in map order.
        allFolderList.addAll(bucketMap.values());
        return allFolderList;
    }
}
