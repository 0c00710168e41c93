/*
 * Stand-in for the Qiniu PLDroid streaming SDK (not served by any registry): loads the SDK's native libraries; the stand-in has none.
 */
package com.qiniu.pili.droid.streaming;

public final class SharedLibraryNameHelper {
    private static final SharedLibraryNameHelper INSTANCE = new SharedLibraryNameHelper();

    public static SharedLibraryNameHelper getInstance() {
        return INSTANCE;
    }

    /** Whether the image processing library is loaded: never, here. */
    public boolean d() {
        return false;
    }
}
