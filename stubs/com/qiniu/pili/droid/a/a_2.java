/*
 * Stand-in for the Qiniu PLDroid RTC conference part (obfuscated names of the SDK; not served by any registry): the conference options (ratio, stream size, bitrate range, fps).
 */
package com.qiniu.pili.droid.a;

public class a_2 {
    public enum a_3 { RATIO_4_3, RATIO_16_9 }

    private a_3 ratio = a_3.RATIO_16_9;
    private int sizeLevel;
    private int minBitrate;
    private int maxBitrate;
    private int fps;

    public a_2 a(a_3 ratio) {
        this.ratio = ratio;
        return this;
    }

    public a_2 a(int sizeLevel) {
        this.sizeLevel = sizeLevel;
        return this;
    }

    public a_2 a(int minBitrate, int maxBitrate) {
        this.minBitrate = minBitrate;
        this.maxBitrate = maxBitrate;
        return this;
    }

    public a_2 b(int fps) {
        this.fps = fps;
        return this;
    }
}
