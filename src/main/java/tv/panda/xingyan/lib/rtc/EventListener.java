package tv.panda.xingyan.lib.rtc;

public class EventListener {
    /**
     * On event notify listener
     */
    public interface OnEventNotify {
        /**
         * call for event notify
         * @param obj - EventListener
         * @param event - Event object
         */
        public void onEventNotify(EventListener obj, Event event);
    }

    /**
     * <p>Event listener for received stream events.</p>
     *
     * @param onEventNotify on event receive
     * @throws java.lang.Exception failed for execute method
     */
    public EventListener(OnEventNotify onEventNotify) throws Exception
    {
        this.onEventNotify = onEventNotify;
        // A null callback is rejected, so sendEvent never calls through null.
        if (onEventNotify == null) {
            throw new Exception("Invalid parameter");
        }

        this.mNativeObject = createNativeObject();
        // Zero marks "no native object"; release depends on the same sentinel.
        if (this.mNativeObject == 0) {
            throw new Exception("Native error");
        }
    }

    /**
     * release native object
     */
    public void release() {
        // A second call does nothing, because the handle is zeroed after the native release.
        if (this.mNativeObject != 0) {
            releaseNativeObject(this.mNativeObject);
            this.mNativeObject = 0;
        }
    }

    /**
     * Event object send from native
     * @param event - Event object
     */
    public void sendEvent(Event event)
    {
        // Runs on whichever thread native code calls it from.
        onEventNotify.onEventNotify(this, event);
    }

    /**
     * return native object
     */
    public long getEventListener()
    {
        // After release this passes 0 to native code.
        return getEventListener(mNativeObject);
    }

    /**
     * <p> load native library </p>
     */
    static
    {
        try {
            // Also loaded here so this class works even if App was never initialised. The runtime
            // ignores repeated loads of the same library.
            System.loadLibrary("rtcsdk");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private native long createNativeObject();
    private native void releaseNativeObject(long obj);
    private native long getEventListener(long obj);

    private final OnEventNotify onEventNotify;  /// notify on event send from native obj
    private long    mNativeObject=0;
}
