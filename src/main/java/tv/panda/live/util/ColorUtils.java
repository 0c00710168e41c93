package tv.panda.live.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * Parses "#rrggbb", "#aarrggbb" or the same without '#'; anything else gives the colour
     * resource defColorRes.
     */
    public static int parseColor(Context context, String color, int defColorRes) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color.startsWith("#") ? color : "#" + color);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return ContextCompat.getColor(context, defColorRes);
    }
}
