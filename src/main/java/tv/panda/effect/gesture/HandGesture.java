package tv.panda.effect.gesture;

/**
 * Hand gestures that the face/hand tracker reports.
 */
public class HandGesture {

    /**
     * Told the action flags of a recognised hand gesture.
     */
    public interface TimeSyncCallback {
        void onTimeUpdate(long handAction);
    }
}
