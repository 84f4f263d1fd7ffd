// Stand-in for the NetEase NIM IM SDK, not the real SDK: written for this project with only what its code calls.
package com.netease.nimlib.sdk;

/** Result of a service call; the callback is answered once the call completes. */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
