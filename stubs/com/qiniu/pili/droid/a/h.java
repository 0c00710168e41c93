/*
 * Stand-in for the Qiniu PLDroid RTC conference part (obfuscated names of the SDK; not served by any registry): a remote video window (its frame and GL surface).
 */
package com.qiniu.pili.droid.a;

import android.opengl.GLSurfaceView;
import android.view.View;

public class h {
    private final View root;
    private final GLSurfaceView surface;

    public h(View root, GLSurfaceView surface) {
        this.root = root;
        this.surface = surface;
    }
}
