/*
 * Clears owner.payPopup on dismissal and finishes the owner's activity if roomEntered is false.
 */
package com.pridatra.videoliveplatform.activity.home;

import android.widget.PopupWindow;

class PayPopupDismissListener implements PopupWindow.OnDismissListener {
	LiveRoom18into10ActivityImpl owner;

	@Override
	public void onDismiss() {
		owner.payPopup = null;
		if(!owner.roomEntered) {
			owner.activity.finish();
		}
	}
}
