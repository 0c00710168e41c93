package cn.com.norvarex.svga.library;

/**
 * Stand-in for the SVGA player's parsed movie (the SVGA engine is not served by any registry):
 * its frame rate and frame count.
 */
public class VideoEntity {

    public int fps;
    public int frames;
}
