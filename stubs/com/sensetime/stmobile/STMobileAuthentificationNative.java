package com.sensetime.stmobile;

import android.content.Context;

/**
 * Stand-in for the licence check of the SenseTime mobile SDK (com.sensetime.stmobile), a native
 * vendor library that no registry serves. It always refuses: no licence is ever valid here.
 */
public class STMobileAuthentificationNative {

    /**
     * Makes the activation code of a licence; answers with an error code, and no code.
     */
    public static String generateActiveCode(Context context, String license, int licenseSize, int[] resultCode) {
        if (resultCode != null && resultCode.length > 0) {
            resultCode[0] = STBeautifyNative.ST_E_FAIL;
        }
        return null;
    }
}
