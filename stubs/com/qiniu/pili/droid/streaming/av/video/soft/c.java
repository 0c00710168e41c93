/*
 * Stand-in for the Qiniu PLDroid streaming SDK (not served by any registry): the software video encoder (an obfuscated class of the SDK); only its
 * handler a, which receives the frames that image processing hands back, is used.
 */
package com.qiniu.pili.droid.streaming.av.video.soft;

import android.os.Handler;
import android.os.Looper;

public class c {
    public static class a extends Handler {
        public a(Looper looper) {
            super(looper);
        }
    }
}
