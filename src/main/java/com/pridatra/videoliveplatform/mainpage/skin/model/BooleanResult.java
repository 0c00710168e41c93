/*
 * Holds one success flag, which the constructor sets and which stays publicly writable.
 */
package com.pridatra.videoliveplatform.mainpage.skin.model;

public class BooleanResult {
    public boolean success;

    public BooleanResult(boolean success) {
        this.success = success;
    }
}
