/*
 * Immutable audio encoding settings for one level. The constructor takes the bit rate per channel
 * and stores the total.
 */
package tv.panda.livesdk.recorder;

public class AudioLevel {

    public final int channels;//声道
    public final int sampleRate;//采样率
    public final int bytePerSample;//每个采样点的字节数
    public final int samplePerFrame;//每帧的采样点数量
    public final int bitRate;//音频码率

    public AudioLevel(int channels, int sampleRate, int bytePerSample, int samplePerFrame, int bitRatePerChannel) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bytePerSample = bytePerSample;
        this.samplePerFrame = samplePerFrame;
        // For example, 2 channels at 32768 per channel give bitRate 65536.
        this.bitRate = bitRatePerChannel * channels;
    }
}
