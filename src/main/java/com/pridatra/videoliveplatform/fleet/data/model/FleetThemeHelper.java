/*
 * Maps the saved fleet_theme preference, numbered 1 to 8, to one of eight top drawables.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import android.content.Context;

import com.pridatra.videoliveplatform.R;

import tv.panda.utils.PreferenceUtils2;

/**
 * 舰队主题辅助类
 */
public class FleetThemeHelper {
    static int[] themeDrawables = new int[]{
            R.drawable.fleet_theme_top_1,
            R.drawable.fleet_theme_top_2,
            R.drawable.fleet_theme_top_3,
            R.drawable.fleet_theme_top_4,
            R.drawable.fleet_theme_top_5,
            R.drawable.fleet_theme_top_6,
            R.drawable.fleet_theme_top_7,
            R.drawable.fleet_theme_top_8
    };

    public static int getThemeDrawable(Context context) {
        int theme = PreferenceUtils2.getDefaultInt(context, "fleet_theme", 1);
        // Stored values outside 1 to 8 fall back to theme 1, so a stored 0 or 9 gives
        // fleet_theme_top_1 and a stored 3 gives fleet_theme_top_3.
        if (theme > 8 || theme < 1) {
            theme = 1;
        }
        return themeDrawables[theme - 1];
    }

    public static int getThemeDrawableAt(Context context, int themeId) {
        // themeId must be 1 to 8; any other value makes the array access throw
        // ArrayIndexOutOfBoundsException.
        return themeDrawables[themeId - 1];
    }
    /**
     * 获得保存状态的主题
     * @param context
     * @return
     */
    public static int getSavedThemeDrawable(Context context) {
        int theme = PreferenceUtils2.getDefaultInt(context, "fleet_theme", 1);
        // Same lookup and fallback as getThemeDrawable.
        if (theme > 8 || theme < 1) {
            theme = 1;
        }
        return themeDrawables[theme - 1];
    }
}
