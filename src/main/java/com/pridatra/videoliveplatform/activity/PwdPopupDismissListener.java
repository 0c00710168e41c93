/*
 * Runs when the password popup closes: drops the activity's popup reference, then finishes the
 * live room activity unless its password-accepted flag is set.
 */
package com.pridatra.videoliveplatform.activity;

import android.widget.PopupWindow;

class PwdPopupDismissListener implements PopupWindow.OnDismissListener {
    final /* synthetic */ IngkeeLiveRoomActivity activity;

    PwdPopupDismissListener(IngkeeLiveRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Cleared on every dismissal, accepted or not.
        this.activity.pwdPopup = null;
        // Leave the room unless the password was accepted
        if (!this.activity.pwdAccepted) {
            this.activity.finish();
        }
    }
}
