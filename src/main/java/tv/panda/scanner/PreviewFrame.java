package tv.panda.scanner;

import android.graphics.Rect;

/**
 * One preview frame (NV21 bytes of width x height) and the part of it to scan.
 */
public class PreviewFrame {
    public final byte[] data;
    public final int width;
    public final int height;
    public final Rect rect;

    public PreviewFrame(byte[] data, int width, int height, Rect rect) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rect = rect;
    }
}
