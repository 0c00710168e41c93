/*
 * Sets trigger actions and registers a callback that receives long time updates.
 */
package tv.panda.callback.event;

public interface TimeSync {
    long setTriggerAction(long action, boolean config);

    void setHandActionListener(TimeSyncCallback listener);

    public interface TimeSyncCallback {
        void onTimeUpdate(long time);
    }
}
