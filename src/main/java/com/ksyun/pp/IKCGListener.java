/*
 * Receives integer error codes with a message, and integer event codes, from the play and service
 * classes.
 */
package com.ksyun.pp;

public interface IKCGListener {
    void onError(int errorCode, String msg);

    void onEvent(int event);
}
