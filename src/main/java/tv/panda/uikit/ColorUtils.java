/*
 * Turns a possibly bare color string into one that starts with #.
 */
package tv.panda.uikit;

import android.text.TextUtils;

public class ColorUtils {
    public static String normalizeColor(String nikeColor) {
        String ReceiveColor = "#999999";
        if (!TextUtils.isEmpty(nikeColor)) {
            // For example, ff0000 becomes #ff0000; null or empty input keeps the #999999 default.
            if (!nikeColor.startsWith("#")) {
                ReceiveColor = "#" + nikeColor;
            } else {
                ReceiveColor = nikeColor;
            }
        }
        return ReceiveColor;
    }

}
