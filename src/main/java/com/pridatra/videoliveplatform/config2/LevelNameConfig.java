/*
 * Resolves a display name for a user level from two sources: custom names keyed by level number
 * from a config JSON, and fifty built-in string resources for levels 1 to 50. applyConfig saves
 * the raw "level_name" JSON in ConfigStore and parses it. loadFromPrefs parses the saved copy, so
 * custom names come back after a restart. getLevelName prefers a non-empty custom name and falls
 * back to the resource, and getLevelNames returns the merged table. init must supply a context
 * before any resource name can be read.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LevelNameConfig {
    private static Context appContext;
    /**
     * Each successful parse replaces this map with a new one; the existing map is never edited in
     * place.
     */
    private static Map<Integer, String> customLevelNames = new HashMap<>();
    private static Map<Integer, String> levelNames;
    private static Map<Integer, String> mergedLevelNames;

    /**
     * Index i holds the name for level i + 1.
     */
    private static final int[] levelNameResIds = new int[] {R.string.level_name_1, R.string.level_name_2,
    R.string.level_name_3, R.string.level_name_4, R.string.level_name_5,
    R.string.level_name_6, R.string.level_name_7, R.string.level_name_8,
    R.string.level_name_9, R.string.level_name_10, R.string.level_name_11,
    R.string.level_name_12, R.string.level_name_13, R.string.level_name_14,
    R.string.level_name_15, R.string.level_name_16, R.string.level_name_17,
    R.string.level_name_18, R.string.level_name_19, R.string.level_name_20,
    R.string.level_name_21, R.string.level_name_22, R.string.level_name_23,
    R.string.level_name_24, R.string.level_name_25, R.string.level_name_26,
    R.string.level_name_27, R.string.level_name_28, R.string.level_name_29,
    R.string.level_name_30, R.string.level_name_31, R.string.level_name_32,
    R.string.level_name_33, R.string.level_name_34, R.string.level_name_35,
    R.string.level_name_36, R.string.level_name_37, R.string.level_name_38,
    R.string.level_name_39, R.string.level_name_40, R.string.level_name_41,
    R.string.level_name_42, R.string.level_name_43, R.string.level_name_44,
    R.string.level_name_45, R.string.level_name_46, R.string.level_name_47,
    R.string.level_name_48, R.string.level_name_49, R.string.level_name_50};

    public static void init(Context context) {
        appContext = context;
    }

    public static boolean loadFromPrefs(Context context) {
        boolean bLoad = false;
        try {
            String strJsonLevelName = ConfigStore.getString("level_name_data_", "");
            // When nothing is stored yet the method returns false and leaves the current custom
            // names in place.
            if(TextUtils.isEmpty(strJsonLevelName)) return false;
            JSONObject jsonLvlName = new JSONObject(strJsonLevelName);

            String key;
            String name;
            Map<Integer, String> tmpConf = new HashMap<>();
            // Keys that are empty or are not base-10 integers, such as "vip", are skipped, while
            // "07" parses to level 7. A non-string value is kept as its text by optString.
            for (Iterator<String> ite = jsonLvlName.keys(); ite != null && ite.hasNext(); ) {
                key = ite.next();
                if ( TextUtils.isEmpty(key)) continue;
                try {
                    name = jsonLvlName.optString(key, "");
                    int lv = Integer.parseInt(key, 10);
                    tmpConf.put(lv, name);
                } catch (Exception e) {
                    continue;
                }
            }
            customLevelNames = tmpConf;
            bLoad = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bLoad;
    }

    public static void applyConfig(Context context, JSONObject jsonConf, String confMd5) {
        try {
            // getString on an object value returns its JSON text, which is what loadFromPrefs
            // later parses. The text is stored before parsing, so if the value is not an object
            // the store is updated but getJSONObject throws and the in-memory names stay
            // unchanged.
            String strJsonLevelName = jsonConf.getString("level_name");
            ConfigStore.putString("level_name_data_", strJsonLevelName);

            JSONObject jsonLvlName = jsonConf.getJSONObject("level_name");
            String key;
            String name;
            Map<Integer, String> tmpConf = new HashMap<>();
            for (Iterator<String> ite = jsonLvlName.keys(); ite != null && ite.hasNext(); ) {
                key = ite.next();
                if ( TextUtils.isEmpty(key)) continue;
                try {
                    name = jsonLvlName.optString(key, "");
                    int lv = Integer.parseInt(key, 10);
                    tmpConf.put(lv, name);
                } catch (Exception e) {
                    continue;
                }
            }
            customLevelNames = tmpConf;
        } catch (Exception e) {
        }
    }

    /**
     * Negative levels return null. For level 3 with no custom entry, the custom lookup gives null,
     * so the name comes from the third resource. Level 0 or 51 with no custom entry returns "".
     */
    public static String getLevelName(int level) {
        String levelName = null;
        if (level >= 0) {
            levelName = getCustomLevelName(level);
            if (TextUtils.isEmpty(levelName)) {
                levelName = getDefaultLevelName(level);
            }
        }
        return levelName;
    }

    private static String getDefaultLevelName(int level) {
        String levelName = "";
        // Levels are 1-based and the array is 0-based.
        int pos = level - 1;
        if (pos >= 0 && pos < levelNameResIds.length) {
            try {
                int resId = levelNameResIds[pos];
                // If init was never called, appContext is null; the exception is caught and "" is
                // returned.
                levelName = appContext.getString(resId);
            } catch (Exception e) {
            }
        }
        return levelName;
    }

    private static String getCustomLevelName(int level) {
        String customName = "";
        if (level >= 0 && customLevelNames != null) {
            try {
                // Returns null when the level has no entry, and getLevelName treats null the same
                // as an empty name.
                customName = customLevelNames.get(level);
            } catch (Exception e) {
            }
        }
        return customName;
    }

    /**
     * Both maps are built on the first call and cached. Custom names applied or loaded after that
     * first call do not appear in the returned map.
     */
    public static Map<Integer, String> getLevelNames() {
        if (levelNames == null) {
            levelNames = new HashMap<>();
            for (int i = 0; i < levelNameResIds.length; i++) {
                try {
                    int id = levelNameResIds[i];
                    // A resource read that fails leaves that level out of the map.
                    levelNames.put(i + 1, appContext.getString(id));
                } catch (Exception e) {
                }
            }
        }

        if (mergedLevelNames == null) {
            mergedLevelNames = new HashMap<>();
            mergedLevelNames.putAll(levelNames);
            // Custom names are added last, so they replace built-in names for the same level.
            // Unlike in getLevelName, an empty custom name also replaces the built-in one here.
            mergedLevelNames.putAll(customLevelNames);
        }

        return mergedLevelNames;
    }
}
