/*
 * Bean for one local image whose identity is its path. equals and hashCode both use photoPath
 * only, so two objects with the same path but different ids are equal.
 */
package com.obdafen.sc.scteacher.utils.GalleryFinal.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 本地照片: id 和文件路径. 经Intent传递(Serializable), 之后仍按路径判断相同(contains/remove).
 */
public class PhotoInfoModel implements Serializable {

    /**
     * Not part of equality or the hash.
     */
    private int photoId;
    private String photoPath;

    public PhotoInfoModel() {
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoInfoModel)) {
            return false;
        }
        // TextUtils.equals treats two null paths as equal.
        return TextUtils.equals(photoPath, ((PhotoInfoModel) o).photoPath);
    }

    @Override
    public int hashCode() {
        // Matches equals: every null path hashes to 0.
        return photoPath == null ? 0 : photoPath.hashCode();
    }
}
