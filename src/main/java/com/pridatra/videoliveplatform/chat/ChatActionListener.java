/*
 * Callback pair: one notification when shown, one when hidden.
 */
package com.pridatra.videoliveplatform.chat;

public interface ChatActionListener {

    void onShow();

    void onHide();
}
