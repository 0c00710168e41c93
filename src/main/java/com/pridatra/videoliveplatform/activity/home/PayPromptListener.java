/*
 * Forwards the pay prompt's close to dismissPayPromptDialog and its pay action to
 * showPayGuideDialog on owner.
 */
package com.pridatra.videoliveplatform.activity.home;

class PayPromptListener {
	IngkeeLiveRoomActivityImpl owner;

	public void onClose() {
		this.owner.dismissPayPromptDialog();
	}

	public void onPay() {
		this.owner.showPayGuideDialog();
	}
}
