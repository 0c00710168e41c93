package tv.panda.callback.event;

public interface TimeSync {
    long adjustTime(long time, boolean hasFollow);

    void setTimeCallback(TimeSyncCallback timeSyncCallback);

    public interface TimeSyncCallback {
        void onTimeUpdate(long time);
    }
}
