/*
 * Disposes every non-null, not-yet-disposed entry of a list, returning at once for a null or empty
 * list; the list itself is left unchanged.
 */
package tv.panda.live.util;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public final class DisposableUtil {

    public static void disposeAll(ArrayList<Disposable> disposableList) {
        if (disposableList == null || disposableList.size() == 0) {
            return;
        }

        for (Disposable disposable : disposableList) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }
}
