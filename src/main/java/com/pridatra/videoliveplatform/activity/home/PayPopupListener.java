/*
 * Forwards the pay popup's close and pay actions to owner's dismissPayPopup and
 * requestPrivateRoomPay.
 */
package com.pridatra.videoliveplatform.activity.home;

class PayPopupListener {
    LiveRoom18into10ActivityImpl owner;

    public void onClose() {
        owner.dismissPayPopup();
    }

    public void onPay() {
        owner.requestPrivateRoomPay();
    }
}
