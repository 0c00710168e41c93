/*
 * Carries a room id and a visibility flag; checkRoom tells a receiver whether the event targets
 * its room.
 */
package tv.panda.hudong.library.eventbus;

import android.text.TextUtils;

public class ScoreRankDialogVisibleEvent {
    private boolean isVisible;
    private String xid;

    public ScoreRankDialogVisibleEvent(String xid, boolean isVisible) {
        this.isVisible = isVisible;
        this.xid = xid;
    }

    /**
     * False for a null or empty argument; true only on an exact match with the stored xid.
     */
    public boolean checkRoom(String xid) {
        if (TextUtils.isEmpty(xid)) {
            return false;
        }
        if (xid.equals(this.xid)) {
            return true;
        }
        return false;
    }

    public boolean isVisible() {
        return isVisible;
    }

}
