package tv.panda.live.sticker;

import com.sensetime.stmobile.model.STMobileHandInfo;

/**
 * Which detected hands count as a gesture for the sticker triggers.
 */
class HandGestureUtil {

    /** A hand with some action detected. */
    static boolean isValidGesture(STMobileHandInfo hand) {
        return hand != null && hand.handAction != 0L;
    }
}
