/*
 * Clears owner.payPromptDialog on dismissal and finishes the owner's activity if loggedIn is
 * false.
 */
package com.pridatra.videoliveplatform.activity.home;

import android.widget.PopupWindow;

class PayPromptDismissListener implements PopupWindow.OnDismissListener{
	IngkeeLiveRoomActivityImpl owner;

	@Override
	public void onDismiss() {
		owner.payPromptDialog = null;
		if(!owner.loggedIn) {
			owner.activity.finish();
		}
	}
}
