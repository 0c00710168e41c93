/*
 * Stand-in for the Qiniu PLDroid RTC conference part (obfuscated names of the SDK; not served by any registry): the conference streaming manager. There is no conference service
 * here: resuming reports READY through the state listener, and joining a room fails at once with
 * error -1 through the start callback, as on a device without the service.
 */
package com.qiniu.pili.droid.a;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

public class d_2 {
    private static boolean initialized;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final java.util.List<h> remoteWindows = new java.util.ArrayList<>();
    private e_2 remoteListener;
    private c_2 stateListener;
    private a_2 options;
    private CameraStreamingSetting cameraSetting;
    private boolean debug;
    private boolean resumed;

    /** Initialises the SDK. */
    public static void a(Context context) {
        initialized = true;
    }

    /** Releases the SDK. */
    public static void a() {
        initialized = false;
    }

    public d_2(Context context, AspectFrameLayout frame, GLSurfaceView preview) {
    }

    public void a(e_2 listener) {
        remoteListener = listener;
    }

    public void a(c_2 listener) {
        stateListener = listener;
    }

    public void a(boolean debug) {
        this.debug = debug;
    }

    public void a(a_2 options) {
        this.options = options;
    }

    public void a(h window) {
        remoteWindows.add(window);
    }

    public boolean a(CameraStreamingSetting cameraSetting, MicrophoneStreamingSetting microphoneSetting) {
        this.cameraSetting = cameraSetting;
        return true;
    }

    /** Joins a room. */
    public void a(String userId, String roomName, String token, final f_2 callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.a(-1);
                }
            }
        });
    }

    /** Resumes the capture. */
    public boolean b() {
        if (!resumed) {
            resumed = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null && resumed) {
                        stateListener.a(b_2.READY, 0);
                    }
                }
            });
        }
        return true;
    }

    /** Pauses the capture. */
    public void c() {
        resumed = false;
    }

    /** Destroys the manager. */
    public void d() {
        resumed = false;
        stateListener = null;
        remoteListener = null;
    }

    /** Leaves the room. */
    public boolean f() {
        return true;
    }
}
