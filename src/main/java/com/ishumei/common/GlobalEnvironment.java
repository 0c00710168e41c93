/*
 * Holds one process-wide Android Context in a mutable static field, which is null until code
 * assigns it.
 */
package com.ishumei.common;

import android.content.Context;

public class GlobalEnvironment {
    public static Context mContext = null;
}
