package io.agora.rtc;

/**
 * Stand-in for the Agora RTC SDK 2.x (io.agora.rtc), which no registry serves at this API: the
 * constants that the callers name.
 */
public class Constants {
    public static final int VIDEO_STREAM_HIGH = 0;
    public static final int VIDEO_STREAM_LOW = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
}
