/*
 * Plain bean for one album folder, with no null checks, so getPhotoList returns null until
 * setPhotoList is called. In PhotoTools the cover is the same object as the first photo in the
 * list, not a copy.
 */
package com.obdafen.sc.scteacher.utils.GalleryFinal.model;

import java.util.List;

/**
 * 相册目录: 名称、封面、照片
 */
public class PhotoFolderInfo {

    private String folderName;
    private PhotoInfoModel coverPhoto;
    private List<PhotoInfoModel> photoList;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public PhotoInfoModel getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(PhotoInfoModel coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public List<PhotoInfoModel> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PhotoInfoModel> photoList) {
        this.photoList = photoList;
    }
}
