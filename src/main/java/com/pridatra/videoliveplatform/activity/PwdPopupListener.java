/*
 * Routes password dialog callbacks to the live room activity.
 */
package com.pridatra.videoliveplatform.activity;

import com.pridatra.videoliveplatform.listener.PwdDialogListener;

class PwdPopupListener implements PwdDialogListener {
    final /* synthetic */ IngkeeLiveRoomActivity activity;

    PwdPopupListener(IngkeeLiveRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPwdAccept(String pwd) {
        // Hands the entered password, unchanged, to a static helper on the activity.
        IngkeeLiveRoomActivity.access$3600(this.activity, pwd);
    }

    @Override
    public void onClose() {
        // Delegates closing to the activity.
        this.activity.closePwdDialog();
    }
}
