/*
 * Callbacks a dialog uses to report a confirm or cancel choice to its owner.
 */
package com.pridatra.videoliveplatform.dialog;

public interface ActionListener {
    void onConfirm();
    void onCancel();
}
