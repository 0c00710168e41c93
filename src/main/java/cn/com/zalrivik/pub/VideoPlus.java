package cn.com.zalrivik.pub;

import android.content.Context;

/**
 * The SDK's entry at app start: the host names the application and the kind of video it shows.
 */
public class VideoPlus {

    public enum VideoType {
        LIVEOS, VIDEOOS
    }

    private static Context sContext;
    private static VideoType sVideoType;

    public static void init(Context context, VideoType videoType) {
        sContext = context.getApplicationContext();
        sVideoType = videoType;
    }
}
