package tv.panda.live.view;

import android.app.Activity;

import java.lang.reflect.Proxy;

/**
 * Wraps a view of an MVP pair so that every call the presenter makes runs on the activity's main
 * thread (see MainThreadInvocationHandler).
 */
public class ViewProxy {

    public static Object create(Object view, Activity activity) {
        MainThreadInvocationHandler handler = new MainThreadInvocationHandler();
        handler.setTarget(view);
        handler.setActivity(activity);
        return Proxy.newProxyInstance(view.getClass().getClassLoader(), view.getClass().getInterfaces(), handler);
    }
}
