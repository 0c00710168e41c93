package tv.panda.live.panda.screenrecord;

import tv.panda.live.panda.data.PushMessage;

/**
 * What ScreenRecordDanmuActivity asks of its overlay, the landscape ScreenRecordStreamingView or the portrait
 * ScreenRecordVerticalStreamingView. An overlay without a step keeps the default, which does nothing.
 */
public interface DanmakuCallback {
    void setDanmaku(PushMessage pushMessage);

    default void updateSpeed(long speed) {
    }

    default void onHide() {
    }

    default void onDestroy() {
    }

    /** True when the overlay consumed the back press. */
    default boolean onBackPressed() {
        return false;
    }
}
