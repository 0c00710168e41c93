package tv.panda.uikit;

import tv.panda.utils.ColorUtils;

/**
 * A user's colour as the server sends it, normalised to "#RRGGBB" text (see
 * {@link ColorUtils#normalizeColor}).
 */
public class ColorConverter {

    public static String convert(String color) {
        return ColorUtils.normalizeColor(color);
    }
}
