package com.sensetime.stmobile;

import android.content.Context;

import com.sensetime.stmobile.model.STHumanAction;

/**
 * Stand-in for the sticker engine of the SenseTime mobile SDK (com.sensetime.stmobile), a native
 * vendor library that no registry serves. Nothing is loaded: every call answers with an error
 * code, so no sticker is drawn.
 */
public class STMobileStickerNative {

    /** The listener of the sticker items the engine loads; nothing is loaded here. */
    public static void setCallback(Object itemCallback) {
    }

    public int createInstance(Context context, String zipPath) {
        return STBeautifyNative.ST_E_FAIL;
    }

    public int changeSticker(String path) {
        return STBeautifyNative.ST_E_FAIL;
    }

    /**
     * The face actions the current sticker needs detected: none.
     */
    public long getTriggerAction() {
        return 0L;
    }

    public int processTexture(int textureIn, STHumanAction humanAction, int rotate, int imageWidth, int imageHeight,
                              int frontRotate, boolean needsMirroring, int textureOut) {
        return STBeautifyNative.ST_E_FAIL;
    }

    public void destroyInstance() {
    }
}
