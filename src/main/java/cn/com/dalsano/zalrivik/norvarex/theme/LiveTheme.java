/*
 * Maps a small integer theme index to an ARGB color from a fixed table; any out-of-range index
 * falls back to the first, semi-transparent black entry.
 */
package cn.com.dalsano.zalrivik.norvarex.theme;

/**
 * 描述:  皮肤存放处
 */
public class LiveTheme {
    private final static int[] colorStyle = {
            0xb3000000,//BlackColor
            0xffdf831f,
            0xff258ff2,
            0xfff2259e
    };

    public static int getTheme(int color) {
        int color1;
        try {
            color1 = colorStyle[color];
        } catch (Exception e) {
            color1 = colorStyle[0];
        }
        return color1;
    }

    public enum ANIMATION_DIRECTION {LEFT, RIGHT}
}
