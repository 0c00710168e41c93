package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STHumanAction;

/**
 * Stand-in for the beautify engine of the SenseTime mobile SDK (com.sensetime.stmobile), a native
 * vendor library that no registry serves. Nothing is loaded: every call answers with an error
 * code, so the callers keep the unprocessed camera texture.
 */
public class STBeautifyNative {
    static final int ST_E_FAIL = -1;

    public int createInstance() {
        return ST_E_FAIL;
    }

    public void destroyBeautify() {
    }

    public int setParam(int type, float value) {
        return ST_E_FAIL;
    }

    public int processTexture(int textureIn, int width, int height, STHumanAction humanAction, int textureOut,
                              STHumanAction humanActionOut) {
        return ST_E_FAIL;
    }
}
