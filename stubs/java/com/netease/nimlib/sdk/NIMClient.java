// Stand-in for the NetEase NIM IM SDK, not the real SDK: written for this project with only what its code calls.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the stand-in. init keeps the options and the login info (null = not logged in);
 * getService(AuthService.class) and getService(MsgServiceObserve.class) return the stand-in services.
 *
 * Push hook: {@link #pushCustomNotification(CustomNotification)} hands a notification to every
 * observer registered with observeCustomNotification, as the service does when the server pushes one.
 * Observers are called on the main thread (at once when called there, else posted to it).
 */
public class NIMClient {

    private static Services services = new Services();

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        // every init starts a fresh SDK instance
        services = new Services();
        services.context = context;
        services.options = options;
        services.loginInfo = info;
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(services);
    }

    public static void pushCustomNotification(final CustomNotification notification) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    pushCustomNotification(notification);
                }
            });
            return;
        }
        for (Observer<CustomNotification> observer : new ArrayList<>(services.observers)) {
            observer.onEvent(notification);
        }
    }

    private static class Services implements AuthService, MsgServiceObserve {
        private Context context;
        private SDKOptions options;
        private LoginInfo loginInfo;
        private final List<Observer<CustomNotification>> observers = new ArrayList<>();

        @Override
        public InvocationFuture<LoginInfo> login(final LoginInfo info) {
            return new InvocationFuture<LoginInfo>() {
                @Override
                public void setCallback(RequestCallback<LoginInfo> callback) {
                    loginInfo = info;
                    callback.onSuccess(info);
                }
            };
        }

        @Override
        public void logout() {
            loginInfo = null;
        }

        @Override
        public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
            if (register) {
                observers.add(observer);
            } else {
                observers.remove(observer);
            }
        }
    }
}
