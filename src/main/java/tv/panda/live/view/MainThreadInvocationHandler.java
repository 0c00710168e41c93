/*
 * InvocationHandler for a dynamic proxy that forwards each call to target through
 * activity.runOnUiThread and returns whatever result[0] holds.
 */
package tv.panda.live.view;

import android.app.Activity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 动态代理，在主线程中调用目标对象的方法
 */
public class MainThreadInvocationHandler implements InvocationHandler {

    private Object target;
    private Activity activity;

    public MainThreadInvocationHandler() {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        // A one-element array lets the Runnable write the return value.
        final Object[] result = new Object[1];
        // With no activity set, the target is not called and null is returned.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        result[0] = method.invoke(target, args);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return result[0];
    }
}
