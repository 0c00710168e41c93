/*
 * Declares static native entry points for video format conversion, size calculation, conversion
 * control and thumbnail extraction. Every call goes straight to native code, so the native library
 * must be loaded before any of these methods is invoked, or the call throws UnsatisfiedLinkError.
 */
package com.pridatra.videoliveplatform.api;

public class PandaApi {

    /**
     * 格式转换
     */
    public static native Object format_convert(String channeld, String rid, long time_begin, long time_end);

    /**
     * 获取实际尺寸
     */
    public static native Object get_act_size(String filename, int nPercent, int nSrcWidth, int nSrcHeight, int nMaxWidth);

    /**
     * 转换视频
     */
    public static native int convert_to_video(String filename, String desfilename, long time_begin, long time_end,
						   int width, int height, int encode, int framestride, int filetype,
						   String mode, int bitrate, int filesize, int packsize, int accel);

    /**
     * 获取转换视频状态
     */
    public static native int is_video_converting();

    /**
     * 停止转换视频
     */
    public static native void stop_convert_video();

    /**
     * 提取视频缩略图
     */
    public static native void extract_thumbnail(String filename, String cachedir, int extractbegin, int extractend, int errortimes);
}
