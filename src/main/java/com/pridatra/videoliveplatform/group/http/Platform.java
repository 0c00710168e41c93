/*
 * Chooses once, when the class loads, where HttpManager delivers callbacks. On Android it uses an
 * executor that posts to the main looper; elsewhere it uses a cached thread pool. post hands each
 * runnable to whatever getExecutor returns.
 */
package com.pridatra.videoliveplatform.group.http;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import tv.panda.core.util.Logger;

public class Platform {
    private static final Platform instance = createPlatform();

    public static Platform getInstance() {
        // Logs the chosen platform class at error level on every call.
        Logger.error(Platform.class.getSimpleName(), instance.getClass().toString());
        return instance;
    }

    /**
     * Falls back to a plain Platform when the android.os.Build class is absent or SDK_INT reads 0.
     */
    private static Platform createPlatform() {
        try {
            Class.forName("android.os.Build");
            if (Build.VERSION.SDK_INT != 0) {
                return new AndroidPlatform();
            }
        } catch (ClassNotFoundException ignored) {
        }
        return new Platform();
    }

    public Executor getExecutor() {
        // A new pool is built on each call, so every post on a plain Platform gets its own pool.
        return Executors.newCachedThreadPool();
    }

    public void post(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    static class AndroidPlatform extends Platform {

        @Override
        public Executor getExecutor() {
            // Each call makes a new executor with its own Handler on the main looper, so posted
            // runnables run on the UI thread.
            return new MainThreadExecutor();
        }

        static class MainThreadExecutor implements Executor {
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable r) {
                handler.post(r);
            }
        }
    }
}
