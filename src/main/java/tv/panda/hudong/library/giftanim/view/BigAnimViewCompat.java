package tv.panda.hudong.library.giftanim.view;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

/**
 * Makes the big gift view of a room: the GL video player where the device has OpenGL ES 2,
 * else the canvas view of the room's kind.
 */
public class BigAnimViewCompat {

    public enum DisplayType {
        XY_LIVE_ROOM, XY_ANCHOR_ROOM, XY_VIDEO_ROOM, XX_LIVE_ROOM, XX_ANCHOR_ROOM
    }

    public static BigAnimView getBigAnimView(Context context, DisplayType displayType) {
        if (supportsGlEs2(context)) {
            return new HDGLVideoAnimView(context, displayType);
        }
        if (displayType == DisplayType.XX_LIVE_ROOM || displayType == DisplayType.XX_ANCHOR_ROOM) {
            return new XXCanvasTextureView(context);
        }
        return new XYCanvasTextureView(context, displayType);
    }

    private static boolean supportsGlEs2(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am != null ? am.getDeviceConfigurationInfo() : null;
        return info != null && info.reqGlEsVersion >= 0x20000;
    }
}
