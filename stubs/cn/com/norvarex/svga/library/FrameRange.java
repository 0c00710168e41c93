package cn.com.norvarex.svga.library;

/**
 * Stand-in for the SVGA player's frame range (the SVGA engine is not served by any registry):
 * the first frame and how many frames to play.
 */
public class FrameRange {

    public final int location;
    public final int length;

    public FrameRange(int location, int length) {
        this.location = location;
        this.length = length;
    }
}
