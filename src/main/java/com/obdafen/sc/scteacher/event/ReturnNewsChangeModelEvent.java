/*
 * Bundles two ints, a NewsCommentData and two boolean flags into one mutable holder filled through
 * setters and read through getters; each value keeps its Java default (zero, null or false) until
 * its setter runs.
 */
package com.obdafen.sc.scteacher.event;

import com.obdafen.sc.scteacher.model.NewsCommentData;

public class ReturnNewsChangeModelEvent {
    /**
     * These fields have package access, so code in this package can read or write them without
     * going through the accessors.
     */
    int changeSize;
    int pos;
    NewsCommentData newsCommentData;
    boolean isDelete;
    boolean hasChange;


    public int getChangeSize() {
        return changeSize;
    }

    public void setChangeSize(int changeSize) {
        this.changeSize = changeSize;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public NewsCommentData getNewsCommentData() {
        return newsCommentData;
    }

    public void setNewsCommentData(NewsCommentData newsCommentData) {
        this.newsCommentData = newsCommentData;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isHasChange() {
        return hasChange;
    }

    public void setHasChange(boolean hasChange) {
        this.hasChange = hasChange;
    }
}
