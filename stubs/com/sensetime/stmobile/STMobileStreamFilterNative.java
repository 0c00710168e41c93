package com.sensetime.stmobile;

/**
 * Stand-in for the style filter engine of the SenseTime mobile SDK (com.sensetime.stmobile), a
 * native vendor library that no registry serves. Nothing is loaded: every call answers with an
 * error code, so the callers keep the unfiltered texture.
 */
public class STMobileStreamFilterNative {

    public int createInstance() {
        return STBeautifyNative.ST_E_FAIL;
    }

    public int setStyle(String stylePath) {
        return STBeautifyNative.ST_E_FAIL;
    }

    public int setParam(int type, float value) {
        return STBeautifyNative.ST_E_FAIL;
    }

    public int processTexture(int textureIn, int width, int height, int textureOut) {
        return STBeautifyNative.ST_E_FAIL;
    }

    public void destroyInstance() {
    }
}
