/*
 * Stand-in for the Tencent splash ad SDK (com.qq.e), which no registry serves. Ad networks are not
 * rebuilt here: no ad is ever served, so a splash request answers onNoAD and the app goes on.
 */
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
