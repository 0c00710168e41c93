package tv.panda.hudong.library.net.rxandroid.schedulers;

import io.reactivex.Scheduler;

/**
 * The main-thread scheduler of RxJava 2, for the observables of this library.
 */
public final class AndroidSchedulers {

    public static Scheduler mainThread() {
        return io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
    }
}
