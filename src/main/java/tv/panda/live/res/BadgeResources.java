/*
 * Maps a badge level and theme to drawable resources and colors, builds a rounded background for a
 * view from the theme's color, and renders a view into a bitmap. Levels run 1 to 24 and themes 1
 * to 6; lookups fall back to the first icon, the first background of the first group, or a default
 * color when an input is outside that range. Background drawables are grouped by level band with
 * the theme choosing the entry in a band, while colors come from three per-theme switches combined
 * by applyBadgeBackground.
 */
package tv.panda.live.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import tv.panda.live.util.ViewUtil;

/**
 * 徽章资源辅助类
 */
public class BadgeResources {

    /**
     * Index i holds the icon for level i+1, so the table covers levels 1 to 24.
     */
    private static final int[] badgeIcons = {
            R.drawable.pl_libres_ic_badge_level_1,
            R.drawable.pl_libres_ic_badge_level_2,
            R.drawable.pl_libres_ic_badge_level_3,
            R.drawable.pl_libres_ic_badge_level_4,
            R.drawable.pl_libres_ic_badge_level_5,
            R.drawable.pl_libres_ic_badge_level_6,
            R.drawable.pl_libres_ic_badge_level_7,
            R.drawable.pl_libres_ic_badge_level_8,
            R.drawable.pl_libres_ic_badge_level_9,
            R.drawable.pl_libres_ic_badge_level_10,
            R.drawable.pl_libres_ic_badge_level_11,
            R.drawable.pl_libres_ic_badge_level_12,
            R.drawable.pl_libres_ic_badge_level_13,
            R.drawable.pl_libres_ic_badge_level_14,
            R.drawable.pl_libres_ic_badge_level_15,
            R.drawable.pl_libres_ic_badge_level_16,
            R.drawable.pl_libres_ic_badge_level_17,
            R.drawable.pl_libres_ic_badge_level_18,
            R.drawable.pl_libres_ic_badge_level_19,
            R.drawable.pl_libres_ic_badge_level_20,
            R.drawable.pl_libres_ic_badge_level_21,
            R.drawable.pl_libres_ic_badge_level_22,
            R.drawable.pl_libres_ic_badge_level_23,
            R.drawable.pl_libres_ic_badge_level_24,
    };

    /**
     * Each background group has one entry per theme, indexed by theme - 1; this group serves
     * levels 1 to 6.
     */
    private static final int[] badgeBgGroup1 = {
            R.drawable.pl_libres_badge_level_bg_1_1,
            R.drawable.pl_libres_badge_level_bg_1_2,
            R.drawable.pl_libres_badge_level_bg_1_3,
            R.drawable.pl_libres_badge_level_bg_1_4,
            R.drawable.pl_libres_badge_level_bg_1_5,
            R.drawable.pl_libres_badge_level_bg_1_6,
    };

    private static final int[] badgeBgGroup2 = {
            R.drawable.pl_libres_badge_level_bg_2_1,
            R.drawable.pl_libres_badge_level_bg_2_2,
            R.drawable.pl_libres_badge_level_bg_2_3,
            R.drawable.pl_libres_badge_level_bg_2_4,
            R.drawable.pl_libres_badge_level_bg_2_5,
            R.drawable.pl_libres_badge_level_bg_2_6,
    };

    private static final int[] badgeBgGroup3 = {
            R.drawable.pl_libres_badge_level_bg_3_1,
            R.drawable.pl_libres_badge_level_bg_3_2,
            R.drawable.pl_libres_badge_level_bg_3_3,
            R.drawable.pl_libres_badge_level_bg_3_4,
            R.drawable.pl_libres_badge_level_bg_3_5,
            R.drawable.pl_libres_badge_level_bg_3_6,
    };

    private static final int[] badgeBgGroup4 = {
            R.drawable.pl_libres_badge_level_bg_4_1,
            R.drawable.pl_libres_badge_level_bg_4_2,
            R.drawable.pl_libres_badge_level_bg_4_3,
            R.drawable.pl_libres_badge_level_bg_4_4,
            R.drawable.pl_libres_badge_level_bg_4_5,
            R.drawable.pl_libres_badge_level_bg_4_6,
    };

    private static final int[] badgeBgGroup5 = {
            R.drawable.pl_libres_badge_level_bg_5_1,
            R.drawable.pl_libres_badge_level_bg_5_2,
            R.drawable.pl_libres_badge_level_bg_5_3,
            R.drawable.pl_libres_badge_level_bg_5_4,
            R.drawable.pl_libres_badge_level_bg_5_5,
            R.drawable.pl_libres_badge_level_bg_5_6,
    };

    public static int getBadgeIcon(int level) {
        // Out-of-range levels, including 0 and negatives, get the level 1 icon; e.g. level 5
        // returns index 4, level 25 returns index 0.
        if (((level - 1) >= 0) && ((level - 1) < badgeIcons.length)) {
            return badgeIcons[level - 1];
        } else {
            return badgeIcons[0];
        }
    }


    public static int getBadgeBackground(int level, int theme) {
        // An invalid level or theme returns the first background of group 1 before any band is
        // checked, so the indexing below stays within 0..5.
        if (!((level >= 1 && 24 >= level && theme >= 1 && 6 >= theme))) {
            return badgeBgGroup1[0];
        }
        // Bands: 1–6 group 1, 7–12 group 2, 13–18 group 3, 19–23 group 4, and level 24 alone group
        // 5; e.g. level 20 with theme 3 returns badgeBgGroup4[2].
        if (level == 24) {
            return badgeBgGroup5[theme - 1];
        } else if (level >= 19 && 23 >= level) {
            return badgeBgGroup4[theme - 1];
        } else if (level >= 13 && 18 >= level) {
            return badgeBgGroup3[theme - 1];
        } else if (level >= 7 && 12 >= level) {
            return badgeBgGroup2[theme - 1];
        } else if (level >= 1 && 6 >= level) {
            return badgeBgGroup1[theme - 1];
        }
        return badgeBgGroup1[0];
    }

    /**
     * 动态生产drawable来显示不同的徽章背景
     */
    public static void applyBadgeBackground(View view, Context context, int
            level, int theme) {
        // The default color equals theme 1's components and is kept when level or theme is out of
        // range.
        int r = 41;
        int g = 135;
        int b = 255;
        // The level is only range-checked here; the color depends on theme alone, e.g. theme 4
        // gives rgb(236, 108, 156).
        if (!((level < 1 || 24 < level || theme < 1 || 6 < theme))) {
            r = getRedComponent(theme);
            g = getGreenComponent(theme);
            b = getBlueComponent(theme);
        }
        // The same color is passed for both color arguments, with 4 as the last argument.
        Drawable drawable = ViewUtil.createRoundDrawable(context, Color.rgb(r, g,
                b), Color.rgb(r, g, b), 4);
        view.setBackground(drawable);
    }

    public static int getRedComponent(int theme) {
        // Returns 255 for any theme outside 1 to 6; the green and blue helpers follow the same
        // pattern, so an out-of-range theme gives white.
        int r = 255;
        switch (theme) {
            case 1://Level style1
                r = 41;
                break;
            case 2://Level style2
                r = 67;
                break;
            case 3://Level style3
                r = 173;
                break;
            case 4://Level style4
                r = 236;
                break;
            case 5://Level style5
                r = 255;
                break;
            case 6://Level style6
                r = 246;
                break;
            default://default wihte, 不应该走加
                r = 255;
                break;
        }
        return r;
    }

    public static int getGreenComponent(int theme) {
        int g = 255;
        switch (theme) {
            case 1://Level style1
                g = 135;
                break;
            case 2://Level style2
                g = 178;
                break;
            case 3://Level style3
                g = 111;
                break;
            case 4://Level style4
                g = 108;
                break;
            case 5://Level style5
                g = 85;
                break;
            case 6://Level style6
                g = 130;
                break;
            default://default wihte 不应该走到这
                g = 255;
                break;
        }
        return g;
    }

    public static int getBlueComponent(int theme) {
        int b = 255;
        switch (theme) {
            case 1://Level style1
                b = 255;
                break;
            case 2://Level style2
                b = 146;
                break;
            case 3://Level style3
                b = 235;
                break;
            case 4://Level style4
                b = 156;
                break;
            case 5://Level style5
                b = 85;
                break;
            case 6://Level style6
                b = 74;
                break;
            default://default wihte 不应该走到
                b = 255;
                break;
        }
        return b;
    }

    /**
     * 截取控件
     */
    public static Bitmap getViewBitmap(View v) {
        // An UNSPECIFIED spec of size 0 lets the view measure to its own preferred size,
        // independent of any parent.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        // Layout uses the measured size, so it must follow measure; the drawing cache is then
        // built from that layout before it is read.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        Bitmap bm = v.getDrawingCache();
        return bm;
    }
}
