/*
 * Carries one boolean flag, read by isFresh, which stays false until setFresh changes it.
 */
package com.obdafen.sc.scteacher.event;

public class RefrestTestEvent {
    private boolean isFresh;

    public boolean isFresh() {
        return isFresh;
    }

    public void setFresh(boolean fresh) {
        isFresh = fresh;
    }
}
