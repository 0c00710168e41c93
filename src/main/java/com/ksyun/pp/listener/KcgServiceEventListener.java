/*
 * Abstract callback for the service lifecycle: subclasses must implement onServiceStart, which
 * takes one of the status codes below, while the stop and event hooks default to doing nothing.
 */
package com.ksyun.pp.listener;

public abstract class KcgServiceEventListener {


    /**
     * Negative codes are the start failures.
     */
    public static final int STATUS_CODE_CONFIG_FILE_NOT_FOUND = -1;
    public static final int STATUS_CODE_LIBRARY_PULL_FAILED = -2;
    public static final int STATUS_CODE_LIBRARY_LOAD_FAILED = -3;
    public static final int STATUS_CODE_KCG_START_FAILED = -4;
    public static final int STATUS_CODE_SERVICE_BIND_FAILED = -5;
    public static final int STATUS_CODE_AIDL_RETURN_NULL = -6;

    /**
     * Non-negative codes are the two success results.
     */
    public static final int STATUS_CODE_KCG_START_SUCCESS = 0;
    public static final int STATUS_CODE_KCG_START_SUCCESS_WITHOUT_KERNEL = 1;

    public abstract void onServiceStart(int code);

    public void onServiceStop() {
    }

    public void onServiceEvent(KcgServiceEvent event) {
    }
}
