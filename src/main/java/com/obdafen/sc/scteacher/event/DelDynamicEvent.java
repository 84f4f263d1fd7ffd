/*
 * Carries one boolean flag, false until setDelSucc sets it.
 */
package com.obdafen.sc.scteacher.event;

public class DelDynamicEvent {
    private boolean isDelSucc;

    public boolean isDelSucc() {
        return isDelSucc;
    }

    public void setDelSucc(boolean delSucc) {
        isDelSucc = delSucc;
    }
}
