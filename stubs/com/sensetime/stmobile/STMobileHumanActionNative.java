package com.sensetime.stmobile;

import android.content.res.AssetManager;

import com.sensetime.stmobile.model.STHumanAction;

/**
 * Stand-in for the face detection of the SenseTime mobile SDK (com.sensetime.stmobile), a native
 * vendor library that no registry serves. No model is loaded and no face is ever found.
 */
public class STMobileHumanActionNative {

    public int createInstanceFromAssetFile(String assetModelPath, int config, AssetManager assetManager) {
        return STBeautifyNative.ST_E_FAIL;
    }

    public int createInstance(String modelPath, int config) {
        return STBeautifyNative.ST_E_FAIL;
    }

    public STHumanAction humanActionDetect(byte[] imageData, int imageFormat, long detectConfig, int rotate,
                                           int imageWidth, int imageHeight) {
        return new STHumanAction();
    }

    public void destroyInstance() {
    }
}
