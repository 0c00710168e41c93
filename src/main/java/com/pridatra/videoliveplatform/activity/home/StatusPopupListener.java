/*
 * Forwards the status popup's close and pay actions to owner's dismissStatusPopup and
 * payPrivateRoom.
 */
package com.pridatra.videoliveplatform.activity.home;

class StatusPopupListener {
	LiveRoomActivityGirlsImpl owner;

	public void onClose() {
		this.owner.dismissStatusPopup();
	}

	public void onPay() {
		this.owner.payPrivateRoom();
	}
}
