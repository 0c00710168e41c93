/*
 * Holds one fixed set of video settings, namely frame size, frame rates and bit rate, all final
 * and set once by the constructor.
 */
package tv.panda.livesdk.recorder;

public class VideoLevel {

    public final int width;
    public final int height;
    public final int fps;
    public final int minFps;
    public final int maxFps;
    public final int bitRate;

    /**
     * Stores values as given, with no checks on range or on how fps relates to minFps and maxFps.
     */
    public VideoLevel(int width, int height, int fps, int minFps, int maxFps, int bitRate) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.minFps = minFps;
        this.maxFps = maxFps;
        this.bitRate = bitRate;
    }
}
