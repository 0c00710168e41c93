/*
 * Forwards each message to handleWeakMessage with the referenced object, but only while the weak
 * reference still resolves; with no reference or a cleared one, messages are dropped after base
 * handling.
 */
package tv.panda.live.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    private WeakReference<Object> reference;

    public WeakHandler() {
        super();
    }

    public WeakHandler(WeakReference<Object> reference) {
        this();
        this.reference = reference;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Object object = reference == null ? null : reference.get();
        if (object != null) {
            handleWeakMessage(object, msg);
        }
    }

    protected void handleWeakMessage(Object object, Message msg) {

    }
}
