/*
 * Carries one boolean flag read through isSuccess; it stays false unless setSuccess sets it.
 */
package com.obdafen.sc.scteacher.event;

public class LoginSuccessEvent {

    private boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
