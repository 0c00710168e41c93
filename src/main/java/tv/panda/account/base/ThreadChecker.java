package tv.panda.account.base;

import android.os.Looper;

/**
 * The account state is kept on the main thread: check() fails any call from another thread.
 */
class ThreadChecker {

    static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    static void check() {
        if (!isMainThread()) {
            throw new IllegalStateException("not on the main thread: " + Thread.currentThread().getName());
        }
    }
}
