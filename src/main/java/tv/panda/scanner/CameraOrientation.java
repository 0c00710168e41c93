package tv.panda.scanner;

import android.os.Build;

/**
 * Whether the preview can be turned to portrait (Camera.setDisplayOrientation, Android 2.2 on).
 */
public class CameraOrientation {
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
}
