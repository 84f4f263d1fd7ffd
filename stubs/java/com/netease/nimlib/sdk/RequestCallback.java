// Stand-in for the NetEase NIM IM SDK, not the real SDK: written for this project with only what its code calls.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
