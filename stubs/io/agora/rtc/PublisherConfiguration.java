package io.agora.rtc;

/**
 * Stand-in for the Agora RTC SDK 2.x publisher (CDN push) settings.
 */
public class PublisherConfiguration {
    public int width;
    public int height;
    public int framerate;
    public int bitrate;
    public int defaultLayout;
    public int lifecycle;
    public boolean owner;
    public int audioSampleRate;
    public int audioBitrate;
    public int audioChannels;
    public String publishUrl;

    public static class Builder {
        private final PublisherConfiguration config = new PublisherConfiguration();

        public Builder streamLifeCycle(int lifecycle) {
            config.lifecycle = lifecycle;
            return this;
        }

        public Builder defaultLayout(int layout) {
            config.defaultLayout = layout;
            return this;
        }

        public Builder owner(boolean owner) {
            config.owner = owner;
            return this;
        }

        public Builder size(int width, int height) {
            config.width = width;
            config.height = height;
            return this;
        }

        public Builder frameRate(int fps) {
            config.framerate = fps;
            return this;
        }

        public Builder bitRate(int kbps) {
            config.bitrate = kbps;
            return this;
        }

        public Builder audioProfile(int sampleRate, int bitrate, int channels) {
            config.audioSampleRate = sampleRate;
            config.audioBitrate = bitrate;
            config.audioChannels = channels;
            return this;
        }

        public Builder publishUrl(String url) {
            config.publishUrl = url;
            return this;
        }

        public PublisherConfiguration build() {
            PublisherConfiguration copy = new PublisherConfiguration();
            copy.width = config.width;
            copy.height = config.height;
            copy.framerate = config.framerate;
            copy.bitrate = config.bitrate;
            copy.defaultLayout = config.defaultLayout;
            copy.lifecycle = config.lifecycle;
            copy.owner = config.owner;
            copy.audioSampleRate = config.audioSampleRate;
            copy.audioBitrate = config.audioBitrate;
            copy.audioChannels = config.audioChannels;
            copy.publishUrl = config.publishUrl;
            return copy;
        }
    }
}
