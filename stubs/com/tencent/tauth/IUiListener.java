/*
 * Stand-in for the QQ Connect SDK (com.tencent.tauth), which no registry serves: the members the
 * app calls. The stand-in never signs in or shares; every request ends in onCancel.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
