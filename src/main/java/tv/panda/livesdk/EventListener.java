/*
 * Wraps a native listener object, whose handle is created in the constructor and freed by release.
 * Each Event given to sendEvent is forwarded to the OnEventNotify callback, along with this
 * listener. LiveRecorder builds one, passes the handle from getEventListener into its own native
 * engine, and releases it when recording stops.
 */
package tv.panda.livesdk;

public class EventListener {
    private final OnEventNotify onEventNotify;
    /**
     * Native handle. Zero means creation failed or the object was already released.
     */
    private long mNativeObject = 0;

    static {
        try {
            System.loadLibrary("livesdk");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public EventListener(OnEventNotify onEventNotify) throws Exception {
        this.onEventNotify = onEventNotify;
        // The callback is stored before this check, but a null callback still makes the
        // constructor throw, so no listener exists without one.
        if (onEventNotify == null) {
            throw new Exception("Invalid parameter");
        }
        mNativeObject = createNativeObject();
        if (mNativeObject == 0) {
            throw new Exception("Native error");
        }
    }

    public void release() {
        if (mNativeObject != 0) {
            releaseNativeObject(mNativeObject);
            // Zeroing the handle makes a second release do nothing.
            mNativeObject = 0;
        }
    }

    public void sendEvent(Event event) {
        onEventNotify.onEventNotify(this, event);
    }

    public long getEventListener() {
        return getEventListener(mNativeObject);
    }

    private native long createNativeObject();
    private native void releaseNativeObject(long engine);
    private native long getEventListener(long engine);

    public interface OnEventNotify {
        void onEventNotify(EventListener handle, Event event);
    }
}
