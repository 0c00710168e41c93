package tv.panda.live.util;

import java.util.List;

import io.reactivex.disposables.Disposable;

public final class RxUtil {

    private RxUtil() {
    }

    /**
     * Disposes every subscription of the list that is still live.
     */
    public static void dispose(List<Disposable> disposables) {
        if (disposables == null) {
            return;
        }
        for (Disposable d : disposables) {
            if (d != null && !d.isDisposed()) {
                d.dispose();
            }
        }
    }
}
