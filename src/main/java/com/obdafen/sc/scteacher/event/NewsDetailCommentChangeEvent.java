package com.obdafen.sc.scteacher.event;

/**
 * Posted after comments are added or deleted; size is the change to add to the comment total.
 */
public class NewsDetailCommentChangeEvent {
    private int size;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
