// Stand-in for the NetEase NIM IM SDK, not the real SDK: written for this project with only what its code calls.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the stand-in. init keeps the options and the login info (null = not logged in);
 * getService(AuthService.class), getService(AuthServiceObserver.class) and getService(MsgServiceObserve.class)
 * return the stand-in services.
 *
 * Push hooks: {@link #pushCustomNotification(CustomNotification)} hands a notification to every
 * observer registered with observeCustomNotification, as the service does when the server pushes one;
 * {@link #pushOnlineStatus(StatusCode)} hands a status (KICKOUT: logged in on another device) to every
 * observer registered with observeOnlineStatus. Observers are called on the main thread (at once when
 * called there, else posted to it).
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

    public static void pushCustomNotification(CustomNotification notification) {
        deliver(services.observers, notification);
    }

    public static void pushOnlineStatus(StatusCode status) {
        deliver(services.statusObservers, status);
    }

    private static <T> void deliver(final List<Observer<T>> observers, final T event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(observers, event);
                }
            });
            return;
        }
        for (Observer<T> observer : new ArrayList<>(observers)) {
            observer.onEvent(event);
        }
    }

    private static class Services implements AuthService, AuthServiceObserver, MsgServiceObserve {
        private Context context;
        private SDKOptions options;
        private LoginInfo loginInfo;
        private final List<Observer<CustomNotification>> observers = new ArrayList<>();
        private final List<Observer<StatusCode>> statusObservers = new ArrayList<>();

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
            observe(observers, observer, register);
        }

        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            observe(statusObservers, observer, register);
        }

        private <T> void observe(List<Observer<T>> list, Observer<T> observer, boolean register) {
            if (register) {
                list.add(observer);
            } else {
                list.remove(observer);
            }
        }
    }
}
