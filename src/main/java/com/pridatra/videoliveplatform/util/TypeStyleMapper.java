/*
 * Maps a card type code to a style code: "0" gives "1", "1" gives "2", "3" and "4" map to
 * themselves, and any other value, including null, gives "1".
 */
package com.pridatra.videoliveplatform.util;

public class TypeStyleMapper {
    public static String toStyle(String type) {
        String style = "1";

        if ("0".equals(type)) {
            style = "1";
        } else if ("1".equals(type)) {
            style = "2";
        } else if ("3".equals(type)) {
            style = "3";
        } else if ("4".equals(type)) {
            style = "4";
        }

        return style;
    }
}
