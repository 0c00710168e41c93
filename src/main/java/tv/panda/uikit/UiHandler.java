package tv.panda.uikit;

import android.os.Handler;
import android.os.Looper;

/**
 * One handler on the main thread for posting UI work.
 */
public class UiHandler {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return MAIN;
    }

    public static Handler getHandler() {
        return MAIN;
    }
}
