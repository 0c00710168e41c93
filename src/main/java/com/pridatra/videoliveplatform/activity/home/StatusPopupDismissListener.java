/*
 * Clears owner.statusPopup on dismissal and finishes the owner's activity if roomEntered is false.
 */
package com.pridatra.videoliveplatform.activity.home;

import android.widget.PopupWindow;

class StatusPopupDismissListener implements PopupWindow.OnDismissListener{
	LiveRoomActivityGirlsImpl owner;

	@Override
	public void onDismiss() {
		owner.statusPopup = null;
		if(!owner.roomEntered) {
			owner.activity.finish();
		}
	}
}
