package tv.panda.live.sticker.gles;

/**
 * Texture coordinates of a full quad (bottom-left, bottom-right, top-left, top-right), turned
 * and mirrored to match the camera frame.
 */
public final class TextureCoords {

    public static final float[] DEFAULT_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    private static final float[] ROTATED_90 = {
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            0.0f, 1.0f,
    };

    private static final float[] ROTATED_180 = {
            1.0f, 1.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f,
    };

    private static final float[] ROTATED_270 = {
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
    };

    private TextureCoords() {
    }

    /**
     * The coordinates turned by rotation degrees (0, 90, 180, 270), then mirrored.
     */
    public static float[] rotate(int rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] base;
        switch (rotation) {
            case 90:
                base = ROTATED_90;
                break;
            case 180:
                base = ROTATED_180;
                break;
            case 270:
                base = ROTATED_270;
                break;
            default:
                base = DEFAULT_COORDS;
                break;
        }
        float[] coords = base.clone();
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1.0f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1.0f - coords[i + 1];
            }
        }
        return coords;
    }
}
