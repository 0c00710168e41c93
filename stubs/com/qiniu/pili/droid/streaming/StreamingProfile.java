/*
 * Stand-in for the Qiniu PLDroid streaming SDK (not served by any registry): the encoding and publishing settings of a stream.
 */
package com.qiniu.pili.droid.streaming;

import java.net.URI;
import java.net.URISyntaxException;

public class StreamingProfile {
    public enum EncoderRCModes { QUALITY_PRIORITY, BITRATE_PRIORITY }

    public static class AudioProfile {
        public final int sampleRate;
        public final int bitrate;

        public AudioProfile(int sampleRate, int bitrate) {
            this.sampleRate = sampleRate;
            this.bitrate = bitrate;
        }
    }

    public static class VideoProfile {
        public final int fps;
        public final int bitrate;
        public final int maxKeyFrameInterval;

        public VideoProfile(int fps, int bitrate, int maxKeyFrameInterval) {
            this.fps = fps;
            this.bitrate = bitrate;
            this.maxKeyFrameInterval = maxKeyFrameInterval;
        }
    }

    public static class AVProfile {
        public final VideoProfile video;
        public final AudioProfile audio;

        public AVProfile(VideoProfile video, AudioProfile audio) {
            this.video = video;
            this.audio = audio;
        }
    }

    public static class StreamStatusConfig {
        public final int intervalInSeconds;

        public StreamStatusConfig(int intervalInSeconds) {
            this.intervalInSeconds = intervalInSeconds;
        }
    }

    public static class SendingBufferProfile {
        public final float lowThreshold;
        public final float highThreshold;
        public final float durationLimit;
        public final long lowThresholdTimeout;

        public SendingBufferProfile(float low, float high, float durationLimit, long lowThresholdTimeout) {
            this.lowThreshold = low;
            this.highThreshold = high;
            this.durationLimit = durationLimit;
            this.lowThresholdTimeout = lowThresholdTimeout;
        }
    }

    /** The stream's measured rates, in bits per second and frames per second. */
    public static class StreamStatus {
        public int audioFps;
        public int videoFps;
        public int audioBitrate;
        public int videoBitrate;
        public int totalAVBitrate;
    }

    private int videoQuality;
    private int audioQuality;
    private int encodingSizeLevel;
    private EncoderRCModes encoderRCMode = EncoderRCModes.QUALITY_PRIORITY;
    private AVProfile avProfile;
    private StreamStatusConfig streamStatusConfig = new StreamStatusConfig(3);
    private SendingBufferProfile sendingBufferProfile;
    private boolean fpsControllerEnabled;
    private URI publishUrl;
    private int preferredWidth;
    private int preferredHeight;

    public StreamingProfile setVideoQuality(int quality) {
        videoQuality = quality;
        return this;
    }

    public StreamingProfile setAudioQuality(int quality) {
        audioQuality = quality;
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        encodingSizeLevel = level;
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        encoderRCMode = mode;
        return this;
    }

    public StreamingProfile setAVProfile(AVProfile profile) {
        avProfile = profile;
        return this;
    }

    /** The SDK's DNS resolver; the stand-in resolves with the system, so only null is passed. */
    public StreamingProfile setDnsManager(Object dnsManager) {
        return this;
    }

    public StreamingProfile setStreamStatusConfig(StreamStatusConfig config) {
        streamStatusConfig = config;
        return this;
    }

    public StreamingProfile setSendingBufferProfile(SendingBufferProfile profile) {
        sendingBufferProfile = profile;
        return this;
    }

    public StreamingProfile setFpsControllerEnable(boolean enable) {
        fpsControllerEnabled = enable;
        return this;
    }

    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        publishUrl = new URI(url);
        return this;
    }

    public URI getPublishUrl() {
        return publishUrl;
    }

    public StreamingProfile setPreferredVideoEncodingSize(int width, int height) {
        preferredWidth = width;
        preferredHeight = height;
        return this;
    }
}
