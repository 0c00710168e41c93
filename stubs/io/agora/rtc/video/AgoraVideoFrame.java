package io.agora.rtc.video;

/**
 * Stand-in for the Agora RTC SDK 2.x external video frame.
 */
public class AgoraVideoFrame {
    public static final int FORMAT_NONE = -1;
    public static final int FORMAT_TEXTURE_2D = 10;
    public static final int FORMAT_I420 = 1;
    public static final int FORMAT_RGBA = 4;

    public int format;
    public long timeStamp;
    public int stride;
    public int height;
    public byte[] buf;
}
