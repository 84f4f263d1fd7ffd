package com.obdafen.sc.scteacher.event;

/**
 * Posted after replies are deleted on the all-replies page; dataSize is the number of rows left.
 */
public class DelMoreCommentEvent {
    private int dataSize;

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }
}
