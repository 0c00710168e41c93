package com.pridatra.videoliveplatform.activity;

import com.pridatra.videoliveplatform.listener.PwdDialogListener;

/**
 * Routes the password dialog's events to the activity: an entered password is passed on, and a
 * close calls closePwdDialog.
 */
class IngkeeLiveRoomActivity$8 implements PwdDialogListener {
    final /* synthetic */ IngkeeLiveRoomActivity activity;

    IngkeeLiveRoomActivity$8(IngkeeLiveRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPwdAccept(String pwd) {
        IngkeeLiveRoomActivity.access$3600(this.activity, pwd);
    }

    @Override
    public void onClose() {
        this.activity.closePwdDialog();
    }
}
