package io.agora.rtc.video;

/**
 * Stand-in for the Agora RTC SDK 2.x layout of the mixed (CDN) stream.
 */
public class VideoCompositingLayout {
    public Region[] regions;

    public static class Region {
        public int uid;
        public double x;
        public double y;
        public double width;
        public double height;
        public int zOrder;
        public double alpha;
        public int renderMode;
    }
}
