package tv.panda.utils;

import android.graphics.Color;

/**
 * Colour texts ("#RRGGBB", "RRGGBB", "#AARRGGBB") to colours; white when the text is not one.
 */
public class ColorUtil {

    public static int parseColor(String color) {
        if (color == null || color.length() == 0) {
            return Color.WHITE;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }
}
