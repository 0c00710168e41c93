/*
 * Stand-in for the melronia ad SDK's loader. No ad service is rebuilt here: init loads nothing,
 * so ZADSDK's handlers stay null.
 */
package com.melronia.cnad.sdk.wrapper;

import android.content.Context;

public class Sdk {

    public static void init(Context context) {
    }
}
