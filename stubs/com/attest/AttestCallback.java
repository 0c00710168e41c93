/*
 * Stand-in for the identity-attestation SDK (com.attest), which no registry serves: the callback
 * that receives the result of a certification.
 */
package com.attest;

public interface AttestCallback {
    void onFinish(boolean isCanceled, boolean isPassed, int errorCode);
}
