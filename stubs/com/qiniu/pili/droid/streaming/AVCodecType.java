/*
 * Stand-in for the Qiniu PLDroid streaming SDK (not served by any registry): which encoders a stream uses.
 */
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    SW_VIDEO_WITH_SW_AUDIO_CODEC, HW_VIDEO_WITH_HW_AUDIO_CODEC, SW_VIDEO_WITH_HW_AUDIO_CODEC, HW_VIDEO_WITH_SW_AUDIO_CODEC
}
