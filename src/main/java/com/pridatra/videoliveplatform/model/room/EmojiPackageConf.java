/*
 * Keeps a static, shared registry of emoji packages by id; iteration follows first insertion, and
 * re-adding an id replaces its info in place.
 */
package com.pridatra.videoliveplatform.model.room;

import java.util.LinkedHashMap;
import java.util.Map;

public class EmojiPackageConf {
    public static Map<String, EmojiPackageInfo> emojiPackageMap = new LinkedHashMap<>();

    public static void add(String id, EmojiPackageInfo info) {
        emojiPackageMap.put(id, info);
    }

    public static void clear() {
        emojiPackageMap.clear();
    }

}
