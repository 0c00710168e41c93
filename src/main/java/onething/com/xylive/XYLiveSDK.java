/*
 * Exposes three static native calls backed by the xylivesdk library, which is loaded once when the
 * class is first initialized.
 */
package onething.com.xylive;

import android.util.Log;

public class XYLiveSDK {

    static {
        try {
            System.loadLibrary("xylivesdk");
        } catch (UnsatisfiedLinkError ex) {
            Log.e("XYLiveSDK", "Can't load xylivesdk library: " + ex);
            // No native method can run without the library, so either load failure ends the whole
            // process with status 1.
            System.exit(1);
        } catch (SecurityException ex) {
            Log.e("XYLiveSDK", "Encountered a security issue when loading xylivesdk library: " + ex);
            System.exit(1);
        }
    }

    public static native int init();

    public static native int release();

    public static native String playUrlRewrite(String url, int type);

    public XYLiveSDK() {
    }
}
