/*
 * Validates a color string with Color.parseColor after adding a missing leading '#', and returns
 * the normalized text or a fallback.
 */
package tv.panda.utils;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtils {

    // 支持 #11223344

    public static String normalizeColor(String color) {
        String ret_color = "";
        try {
            if (!TextUtils.isEmpty(color)) {
                if (!color.startsWith("#")) {
                    ret_color = "#" + color;
                } else {
                    ret_color = color;
                }
                // Called only so that bad input throws. Example: "ff0000" becomes "#ff0000", while
                // "zz" throws and yields "", as do null and empty input.
                Color.parseColor(ret_color);
            }
        } catch (Exception e) {
            ret_color = "";
            e.printStackTrace();
        }
        return ret_color;
    }

    public static String normalizeColorOrDefault(String color, String defColor) {
        String validColor = normalizeColor(color);
        if (!TextUtils.isEmpty(validColor)) {
            return validColor;
        }
        return defColor;
    }

}
