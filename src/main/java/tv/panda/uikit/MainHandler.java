package tv.panda.uikit;

import android.os.Handler;

/**
 * The main-thread handler of {@link UiHandler}.
 */
public class MainHandler {

    public static Handler get() {
        return UiHandler.getMainHandler();
    }
}
