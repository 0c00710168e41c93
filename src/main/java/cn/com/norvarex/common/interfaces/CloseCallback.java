/*
 * Callback with no arguments, run when something is closed.
 */
package cn.com.norvarex.common.interfaces;

public interface CloseCallback {

    void onClose();
}
