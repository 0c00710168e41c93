/*
 * Maps a badge's level and theme to the colours and drawables used to draw it. Six static arrays,
 * one per theme, hold 36 drawable ids each in level order, and a static block files them into a
 * map keyed by theme number 1 to 6. getBadgeResId clamps both inputs into range before indexing
 * that map, so out-of-range values never reach the lookup. applyBadgeBackground takes a fill
 * colour from the three per-theme channel lookups, or from a fixed blue or grey, and sets it as a
 * view's background. All state is static and filled once at class load, and the shown code never
 * changes it afterwards.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.pridatra.videoliveplatform.R;

import java.util.HashMap;

import tv.panda.utils.DisplayUtils;

/**
 * 勋章工具类
 */

public class BadgeDrawableHelper {

    /**
     * Maps a theme number to its level-ordered drawable array. The static block below puts in keys
     * 1 to 6 only, so a get with any other key returns null; getBadgeResId clamps the theme first
     * so that its lookup always finds an entry.
     */
    private static HashMap<Integer, int[]> themeResources = new HashMap<>(6);

    /**
     * Index i holds the drawable for level i + 1, so the 36 entries cover levels 1 to 36.
     * getBadgeResId relies on every theme array having this length and order.
     */
    public static final int[] theme1Badges = new int[]{
            R.drawable.badge_theme_1_level_1, R.drawable.badge_theme_1_level_2, R.drawable.badge_theme_1_level_3,
            R.drawable.badge_theme_1_level_4, R.drawable.badge_theme_1_level_5, R.drawable.badge_theme_1_level_6,
            R.drawable.badge_theme_1_level_7, R.drawable.badge_theme_1_level_8, R.drawable.badge_theme_1_level_9,
            R.drawable.badge_theme_1_level_10, R.drawable.badge_theme_1_level_11, R.drawable.badge_theme_1_level_12,
            R.drawable.badge_theme_1_level_13, R.drawable.badge_theme_1_level_14, R.drawable.badge_theme_1_level_15,
            R.drawable.badge_theme_1_level_16, R.drawable.badge_theme_1_level_17, R.drawable.badge_theme_1_level_18,
            R.drawable.badge_theme_1_level_19, R.drawable.badge_theme_1_level_20, R.drawable.badge_theme_1_level_21,
            R.drawable.badge_theme_1_level_22, R.drawable.badge_theme_1_level_23, R.drawable.badge_theme_1_level_24,
            R.drawable.badge_theme_1_level_25, R.drawable.badge_theme_1_level_26, R.drawable.badge_theme_1_level_27,
            R.drawable.badge_theme_1_level_28, R.drawable.badge_theme_1_level_29, R.drawable.badge_theme_1_level_30,
            R.drawable.badge_theme_1_level_31, R.drawable.badge_theme_1_level_32, R.drawable.badge_theme_1_level_33,
            R.drawable.badge_theme_1_level_34, R.drawable.badge_theme_1_level_35, R.drawable.badge_theme_1_level_36,
    };
    /**
     * Same layout as theme 1: 36 entries, where the index is level - 1.
     */
    public static final int[] theme2Badges = new int[]{
            R.drawable.badge_theme_2_level_1, R.drawable.badge_theme_2_level_2, R.drawable.badge_theme_2_level_3,
            R.drawable.badge_theme_2_level_4, R.drawable.badge_theme_2_level_5, R.drawable.badge_theme_2_level_6,
            R.drawable.badge_theme_2_level_7, R.drawable.badge_theme_2_level_8, R.drawable.badge_theme_2_level_9,
            R.drawable.badge_theme_2_level_10, R.drawable.badge_theme_2_level_11, R.drawable.badge_theme_2_level_12,
            R.drawable.badge_theme_2_level_13, R.drawable.badge_theme_2_level_14, R.drawable.badge_theme_2_level_15,
            R.drawable.badge_theme_2_level_16, R.drawable.badge_theme_2_level_17, R.drawable.badge_theme_2_level_18,
            R.drawable.badge_theme_2_level_19, R.drawable.badge_theme_2_level_20, R.drawable.badge_theme_2_level_21,
            R.drawable.badge_theme_2_level_22, R.drawable.badge_theme_2_level_23, R.drawable.badge_theme_2_level_24,
            R.drawable.badge_theme_2_level_25, R.drawable.badge_theme_2_level_26, R.drawable.badge_theme_2_level_27,
            R.drawable.badge_theme_2_level_28, R.drawable.badge_theme_2_level_29, R.drawable.badge_theme_2_level_30,
            R.drawable.badge_theme_2_level_31, R.drawable.badge_theme_2_level_32, R.drawable.badge_theme_2_level_33,
            R.drawable.badge_theme_2_level_34, R.drawable.badge_theme_2_level_35, R.drawable.badge_theme_2_level_36,
    };
    public static final int[] theme3Badges = new int[]{
            R.drawable.badge_theme_3_level_1, R.drawable.badge_theme_3_level_2, R.drawable.badge_theme_3_level_3,
            R.drawable.badge_theme_3_level_4, R.drawable.badge_theme_3_level_5, R.drawable.badge_theme_3_level_6,
            R.drawable.badge_theme_3_level_7, R.drawable.badge_theme_3_level_8, R.drawable.badge_theme_3_level_9,
            R.drawable.badge_theme_3_level_10, R.drawable.badge_theme_3_level_11, R.drawable.badge_theme_3_level_12,
            R.drawable.badge_theme_3_level_13, R.drawable.badge_theme_3_level_14, R.drawable.badge_theme_3_level_15,
            R.drawable.badge_theme_3_level_16, R.drawable.badge_theme_3_level_17, R.drawable.badge_theme_3_level_18,
            R.drawable.badge_theme_3_level_19, R.drawable.badge_theme_3_level_20, R.drawable.badge_theme_3_level_21,
            R.drawable.badge_theme_3_level_22, R.drawable.badge_theme_3_level_23, R.drawable.badge_theme_3_level_24,
            R.drawable.badge_theme_3_level_25, R.drawable.badge_theme_3_level_26, R.drawable.badge_theme_3_level_27,
            R.drawable.badge_theme_3_level_28, R.drawable.badge_theme_3_level_29, R.drawable.badge_theme_3_level_30,
            R.drawable.badge_theme_3_level_31, R.drawable.badge_theme_3_level_32, R.drawable.badge_theme_3_level_33,
            R.drawable.badge_theme_3_level_34, R.drawable.badge_theme_3_level_35, R.drawable.badge_theme_3_level_36,
    };
    public static final int[] theme4Badges = new int[]{
            R.drawable.badge_theme_4_level_1, R.drawable.badge_theme_4_level_2, R.drawable.badge_theme_4_level_3,
            R.drawable.badge_theme_4_level_4, R.drawable.badge_theme_4_level_5, R.drawable.badge_theme_4_level_6,
            R.drawable.badge_theme_4_level_7, R.drawable.badge_theme_4_level_8, R.drawable.badge_theme_4_level_9,
            R.drawable.badge_theme_4_level_10, R.drawable.badge_theme_4_level_11, R.drawable.badge_theme_4_level_12,
            R.drawable.badge_theme_4_level_13, R.drawable.badge_theme_4_level_14, R.drawable.badge_theme_4_level_15,
            R.drawable.badge_theme_4_level_16, R.drawable.badge_theme_4_level_17, R.drawable.badge_theme_4_level_18,
            R.drawable.badge_theme_4_level_19, R.drawable.badge_theme_4_level_20, R.drawable.badge_theme_4_level_21,
            R.drawable.badge_theme_4_level_22, R.drawable.badge_theme_4_level_23, R.drawable.badge_theme_4_level_24,
            R.drawable.badge_theme_4_level_25, R.drawable.badge_theme_4_level_26, R.drawable.badge_theme_4_level_27,
            R.drawable.badge_theme_4_level_28, R.drawable.badge_theme_4_level_29, R.drawable.badge_theme_4_level_30,
            R.drawable.badge_theme_4_level_31, R.drawable.badge_theme_4_level_32, R.drawable.badge_theme_4_level_33,
            R.drawable.badge_theme_4_level_34, R.drawable.badge_theme_4_level_35, R.drawable.badge_theme_4_level_36,
    };
    public static final int[] theme5Badges = new int[]{
            R.drawable.badge_theme_5_level_1, R.drawable.badge_theme_5_level_2, R.drawable.badge_theme_5_level_3,
            R.drawable.badge_theme_5_level_4, R.drawable.badge_theme_5_level_5, R.drawable.badge_theme_5_level_6,
            R.drawable.badge_theme_5_level_7, R.drawable.badge_theme_5_level_8, R.drawable.badge_theme_5_level_9,
            R.drawable.badge_theme_5_level_10, R.drawable.badge_theme_5_level_11, R.drawable.badge_theme_5_level_12,
            R.drawable.badge_theme_5_level_13, R.drawable.badge_theme_5_level_14, R.drawable.badge_theme_5_level_15,
            R.drawable.badge_theme_5_level_16, R.drawable.badge_theme_5_level_17, R.drawable.badge_theme_5_level_18,
            R.drawable.badge_theme_5_level_19, R.drawable.badge_theme_5_level_20, R.drawable.badge_theme_5_level_21,
            R.drawable.badge_theme_5_level_22, R.drawable.badge_theme_5_level_23, R.drawable.badge_theme_5_level_24,
            R.drawable.badge_theme_5_level_25, R.drawable.badge_theme_5_level_26, R.drawable.badge_theme_5_level_27,
            R.drawable.badge_theme_5_level_28, R.drawable.badge_theme_5_level_29, R.drawable.badge_theme_5_level_30,
            R.drawable.badge_theme_5_level_31, R.drawable.badge_theme_5_level_32, R.drawable.badge_theme_5_level_33,
            R.drawable.badge_theme_5_level_34, R.drawable.badge_theme_5_level_35, R.drawable.badge_theme_5_level_36,
    };
    public static final int[] theme6Badges = new int[]{
            R.drawable.badge_theme_6_level_1, R.drawable.badge_theme_6_level_2, R.drawable.badge_theme_6_level_3,
            R.drawable.badge_theme_6_level_4, R.drawable.badge_theme_6_level_5, R.drawable.badge_theme_6_level_6,
            R.drawable.badge_theme_6_level_7, R.drawable.badge_theme_6_level_8, R.drawable.badge_theme_6_level_9,
            R.drawable.badge_theme_6_level_10, R.drawable.badge_theme_6_level_11, R.drawable.badge_theme_6_level_12,
            R.drawable.badge_theme_6_level_13, R.drawable.badge_theme_6_level_14, R.drawable.badge_theme_6_level_15,
            R.drawable.badge_theme_6_level_16, R.drawable.badge_theme_6_level_17, R.drawable.badge_theme_6_level_18,
            R.drawable.badge_theme_6_level_19, R.drawable.badge_theme_6_level_20, R.drawable.badge_theme_6_level_21,
            R.drawable.badge_theme_6_level_22, R.drawable.badge_theme_6_level_23, R.drawable.badge_theme_6_level_24,
            R.drawable.badge_theme_6_level_25, R.drawable.badge_theme_6_level_26, R.drawable.badge_theme_6_level_27,
            R.drawable.badge_theme_6_level_28, R.drawable.badge_theme_6_level_29, R.drawable.badge_theme_6_level_30,
            R.drawable.badge_theme_6_level_31, R.drawable.badge_theme_6_level_32, R.drawable.badge_theme_6_level_33,
            R.drawable.badge_theme_6_level_34, R.drawable.badge_theme_6_level_35, R.drawable.badge_theme_6_level_36,
    };

    static {
        // These keys must match the 1 to 6 range that getBadgeResId clamps to. A theme without an
        // entry would make its lookup return null, and the array access after it would throw.
        themeResources.put(1, theme1Badges);
        themeResources.put(2, theme2Badges);
        themeResources.put(3, theme3Badges);
        themeResources.put(4, theme4Badges);
        themeResources.put(5, theme5Badges);
        themeResources.put(6, theme6Badges);
    }

    /**
     * Sets the view's background to a solid colour chosen from level, theme and active. If active
     * is 0, the colour is grey 204,204,204. Otherwise, a level in 1..36 with a theme in 1..6 takes
     * that theme's colour. Anything else keeps the default 41,135,255, which equals theme 1.
     * Example: level 5, theme 4, active 1 gives 236,108,156; level 40, theme 4, active 1 gives
     * 41,135,255.
     */
    public static void applyBadgeBackground(View view, Context context, int level, int theme, int active) {
        int red = 41;
        int green = 135;
        int blue = 255;
        // Both ranges are checked before the lookups. Called alone, the channel getters would turn
        // an unknown theme into white 255,255,255 rather than the default blue.
        if (level >= 1 && level <= 36 && theme >= 1 && theme <= 6) {
            red = getThemeRed(theme);
            green = getThemeGreen(theme);
            blue = getThemeBlue(theme);
        }
        // Runs after the theme choice, so an inactive badge is grey whatever its theme or level.
        // Only exactly 0 counts as inactive; any other value keeps the colour.
        if(active == 0){
            red = blue = 204;
            green = 204 ;
        }
        // The one computed colour is passed for both colour arguments.
        Drawable bg = DisplayUtils.createBackgroundDrawable(context, Color.rgb(red, green, blue), Color.rgb(red, green, blue), 4);
        view.setBackgroundDrawable(bg);
    }

    /**
     * Returns the red channel, 0 to 255, of a theme's badge colour; themes outside 1..6 fall to
     * the default 255. getThemeGreen and getThemeBlue use the same theme numbering, so changing
     * one theme's colour means editing all three switches together.
     */
    public static int getThemeRed(int theme) {
        int red = 255;
        switch (theme) {
            case 1:
                red = 41;
                break;
            case 2:
                red = 67;
                break;
            case 3:
                red = 173;
                break;
            case 4:
                red = 236;
                break;
            case 5:
                red = 255;
                break;
            case 6:
                red = 246;
                break;
            default:
                break;
        }
        return red;
    }

    /**
     * Returns the green channel, keyed like getThemeRed; unknown themes give 255. Example: theme 5
     * gives 85, which with red 255 and blue 85 makes 255,85,85.
     */
    public static int getThemeGreen(int theme) {
        int green = 255;
        switch (theme) {
            case 1:
                green = 135;
                break;
            case 2:
                green = 178;
                break;
            case 3:
                green = 111;
                break;
            case 4:
                green = 108;
                break;
            case 5:
                green = 85;
                break;
            case 6:
                green = 130;
                break;
            default:
                break;
        }
        return green;
    }

    /**
     * Returns the blue channel, keyed like getThemeRed. Theme 1 and unknown themes both give 255,
     * so this channel alone cannot tell them apart.
     */
    public static int getThemeBlue(int theme) {
        int blue = 255;
        switch (theme) {
            case 1:
                blue = 255;
                break;
            case 2:
                blue = 146;
                break;
            case 3:
                blue = 235;
                break;
            case 4:
                blue = 156;
                break;
            case 5:
                blue = 85;
                break;
            case 6:
                blue = 74;
                break;
            default:
                break;
        }
        return blue;
    }

    /**
     * Returns the head-image drawable for a badge. Level is clamped to 1..36 and theme to 1..6
     * before the lookup, so out-of-range input never fails here. Example: level 0, theme 9 becomes
     * level 1, theme 6 and returns theme6Badges[0]; level 50, theme 2 returns theme2Badges[35].
     */
    @DrawableRes public static int getBadgeResId(int level, int theme) {
        if(level < 1) {
            level = 1;
        }
        if(level > 36){
            level = 36;
        }
        if(theme < 1){
            theme = 1;
        }
        if(theme > 6){
            theme = 6;
        }
        // Levels are 1-based, so the array index is level - 1. The clamps above keep the index
        // within 0..35 and the theme key within the map.
        return themeResources.get(theme)[level - 1];
    }
}
