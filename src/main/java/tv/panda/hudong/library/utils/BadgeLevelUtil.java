/*
 * Maps a fan-team level number to image resources for that level: a per-level badge from a using
 * set, a per-level badge from an overrude set, one icon for each band of ten levels, the using
 * badge decoded to a Bitmap, and the using badge's raw resource id. Every method is static and the
 * class has no fields, so calls need no setup and can come in any order. The per-level lookups
 * list levels 1 to 60 one case at a time. Outside that range the Drawable and Bitmap lookups
 * return null, the band icon returns null only above 60, and the id lookup falls back to level 1.
 */
package tv.panda.hudong.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import tv.panda.hudong.library.R;

/**
 * 自定义工具类
 */
public class BadgeLevelUtil {
    /**
     * 获取徽章等级（在用）
     */
    public static Drawable getUsingDrawableByLevel(int valueOne, Context mContext) {
        // The result stays null unless valueOne matches a case from 1 to 60. So 0, a negative
        // level or 61 returns null, and the caller must check before drawing. For those values
        // mContext is never read, so the method returns without loading anything.
        Drawable usingDrawable = null;
        // Each matched case loads hd_fans_team_using_level_N for level N through
        // ContextCompat.getDrawable. That call uses the Context's themed lookup on newer API
        // levels and the older Resources call before them. For example, valueOne 7 skips cases 1
        // to 6 and yields the drawable for hd_fans_team_using_level_7.
        switch (valueOne) {
            // The cases run in level order with no gaps. A duplicate case label fails to compile,
            // but a level left out only shows up at run time as a null result. When adding levels,
            // check that each number from 1 to the new top appears exactly once.
            case 1:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_1);
                // Every case ends in break. Without it, control falls into the next case and
                // overwrites the result, so level 1 would come back with the image for level 2.
                break;
            case 2:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_2);
                break;
            case 3:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_3);
                break;
            case 4:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_4);
                break;
            case 5:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_5);
                break;
            case 6:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_6);
                break;
            case 7:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_7);
                break;
            case 8:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_8);
                break;
            case 9:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_9);
                break;
            // The using set read here is the same one that getUsingBitmapByLevel and
            // getImageIdByLevel read. A level added to or removed from this switch has to change
            // in those two as well, or the methods disagree about which levels have a badge.
            case 10:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_10);
                break;
            case 11:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_11);
                break;
            case 12:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_12);
                break;
            case 13:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_13);
                break;
            case 14:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_14);
                break;
            case 15:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_15);
                break;
            case 16:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_16);
                break;
            case 17:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_17);
                break;
            case 18:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_18);
                break;
            case 19:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_19);
                break;
            case 20:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_20);
                break;
            case 21:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_21);
                break;
            case 22:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_22);
                break;
            case 23:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_23);
                break;
            case 24:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_24);
                break;
            case 25:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_25);
                break;
            case 26:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_26);
                break;
            case 27:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_27);
                break;
            case 28:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_28);
                break;
            case 29:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_29);
                break;
            // Each level here has its own image. getUseLevelIconByLevel instead returns one shared
            // icon for all of levels 21 to 30, so the two methods answer different questions for
            // the same level number.
            case 30:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_30);
                break;
            case 31:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_31);
                break;
            case 32:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_32);
                break;
            case 33:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_33);
                break;
            case 34:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_34);
                break;
            case 35:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_35);
                break;
            case 36:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_36);
                break;
            case 37:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_37);
                break;
            case 38:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_38);
                break;
            case 39:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_39);
                break;
            // Nothing is cached, so each call for level 40 loads the resource again through the
            // Context. A caller that draws many badges pays one load per call.
            case 40:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_40);
                break;
            case 41:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_41);
                break;
            case 42:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_42);
                break;
            case 43:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_43);
                break;
            case 44:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_44);
                break;
            case 45:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_45);
                break;
            case 46:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_46);
                break;
            case 47:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_47);
                break;
            case 48:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_48);
                break;
            case 49:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_49);
                break;
            // Each R.drawable field named in a case must exist at build time. Removing a level's
            // image from the resources therefore means removing its case here and in the other
            // per-level switches too.
            case 50:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_50);
                break;
            case 51:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_51);
                break;
            case 52:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_52);
                break;
            case 53:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_53);
                break;
            case 54:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_54);
                break;
            case 55:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_55);
                break;
            case 56:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_56);
                break;
            case 57:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_57);
                break;
            case 58:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_58);
                break;
            case 59:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_59);
                break;
            // Level 60 is the highest case and matches the top of the last band in
            // getUseLevelIconByLevel. Both methods agree that 60 has an image, while 61 gets null
            // here and null there.
            case 60:
                usingDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_using_level_60);
                break;
        }
        // Each call builds a new Drawable, but drawables loaded from one resource share their
        // constant state. A caller that tints the result, changes its alpha or otherwise alters it
        // should call mutate() first, so other copies of the same badge stay unchanged.
        return usingDrawable;
    }

    /**
     * 获取徽章等级（过期的）
     */
    public static Drawable getUnUseDrawableByLevel(int valueOne, Context mContext) {
        // Works like getUsingDrawableByLevel but reads the hd_fans_team_overrude_level_N set, so
        // for one level number the two methods return the two versions of the same badge. Outside
        // 1 to 60 the result stays null and mContext is not used.
        Drawable overDueDrawable = null;
        // There is no default branch, so any unmatched level returns the null set on the line
        // above. For example, valueOne 0 or 75 gives null, the same levels that give null in
        // getUsingDrawableByLevel.
        switch (valueOne) {
            case 1:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_1);
                // As in the using switch, each break keeps a level from falling through. Without
                // this one, level 1 would return the overrude image for level 2.
                break;
            case 2:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_2);
                break;
            case 3:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_3);
                break;
            case 4:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_4);
                break;
            case 5:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_5);
                break;
            case 6:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_6);
                break;
            case 7:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_7);
                break;
            case 8:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_8);
                break;
            case 9:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_9);
                break;
            case 10:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_10);
                break;
            case 11:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_11);
                break;
            case 12:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_12);
                break;
            case 13:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_13);
                break;
            case 14:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_14);
                break;
            case 15:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_15);
                break;
            case 16:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_16);
                break;
            case 17:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_17);
                break;
            case 18:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_18);
                break;
            case 19:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_19);
                break;
            case 20:
                // Both sets must hold the same level numbers. A level present in one switch but
                // not the other would give a badge in one state and null in the other.
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_20);
                break;
            case 21:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_21);
                break;
            case 22:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_22);
                break;
            case 23:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_23);
                break;
            case 24:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_24);
                break;
            case 25:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_25);
                break;
            case 26:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_26);
                break;
            case 27:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_27);
                break;
            case 28:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_28);
                break;
            case 29:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_29);
                break;
            case 30:
                // Like the using lookup, this method loads through the Context each time and keeps
                // nothing. The same level asked for twice gives two separate Drawable objects that
                // share their constant state.
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_30);
                break;
            case 31:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_31);
                break;
            case 32:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_32);
                break;
            case 33:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_33);
                break;
            case 34:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_34);
                break;
            case 35:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_35);
                break;
            case 36:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_36);
                break;
            case 37:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_37);
                break;
            case 38:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_38);
                break;
            case 39:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_39);
                break;
            case 40:
                // Loading goes through ContextCompat here as well. The result for a given valueOne
                // is resolved the same way as in getUsingDrawableByLevel and differs only in which
                // resource set it reads.
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_40);
                break;
            case 41:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_41);
                break;
            case 42:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_42);
                break;
            case 43:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_43);
                break;
            case 44:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_44);
                break;
            case 45:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_45);
                break;
            case 46:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_46);
                break;
            case 47:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_47);
                break;
            case 48:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_48);
                break;
            case 49:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_49);
                break;
            case 50:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_50);
                break;
            case 51:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_51);
                break;
            case 52:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_52);
                break;
            case 53:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_53);
                break;
            case 54:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_54);
                break;
            case 55:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_55);
                break;
            case 56:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_56);
                break;
            case 57:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_57);
                break;
            case 58:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_58);
                break;
            case 59:
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_59);
                break;
            case 60:
                // Level 60 closes the overrude set just as it closes the using set. Switching a
                // badge between its two states therefore never finds one side missing for levels 1
                // to 60.
                overDueDrawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_overrude_level_60);
                break;
        }
        // The same sharing rule applies as for the using badge: call mutate() on the result before
        // changing it if other views may show the same overrude image.
        return overDueDrawable;
    }

    /**
     * 获取新等级icon
     */
    public static Drawable getUseLevelIconByLevel(int valueOne, Context mContext) {
        // Starts null, and that value is returned only for values above 60. The first test below
        // has no lower bound, so it takes 0 and every negative value.
        Drawable drawable = null;
        // The tests run from the smallest bound up and the first true one wins, so each branch
        // covers the ten levels above the previous bound. For example, 15 fails the test against
        // 10 and passes the one against 20, giving icon_20. 20 also gives icon_20, 21 goes on to
        // icon_30, and -5 stops at the first test with icon_10.
        if (valueOne <= 10) {
            // Levels 1 to 10 land here, and so do 0 and negative values. An unset or out-of-range
            // low level still gets the first band's icon rather than null.
            drawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_level_icon_10);
        } else if (valueOne <= 20) {
            // Covers levels 11 to 20. The earlier test has already taken everything up to 10,
            // which is why this test needs no lower bound of its own.
            drawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_level_icon_20);
        } else if (valueOne <= 30) {
            // Covers levels 21 to 30. The order of the tests matters: moving the test against 30
            // ahead of the test against 10 would send levels 1 to 10 to this icon as well.
            drawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_level_icon_30);
        } else if (valueOne <= 40) {
            // Covers levels 31 to 40. For example, 35 reaches this test after failing the three
            // before it.
            drawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_level_icon_40);
        } else if (valueOne <= 50) {
            // Covers levels 41 to 50. Levels 41 and 50 return the same icon resource, since the
            // choice depends only on the band and not on the exact level.
            drawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_level_icon_50);
        } else if (valueOne <= 60) {
            // Last band, levels 51 to 60. A level of 61 or more fails every test and leaves the
            // result null.
            drawable = ContextCompat.getDrawable(mContext, R.drawable.hd_fans_team_level_icon_60);
        }
        // Unlike the per-level methods, a caller gets a non-null result for every value up to 60,
        // including 0 and negatives. Only values above 60 need a null check.
        return drawable;
    }

    /**
     * 获取徽章等级（在用 背景）
     */
    public static Bitmap getUsingBitmapByLevel(int valueOne, Context mContext) {
        // Covers the same levels and the same hd_fans_team_using_level_N images as
        // getUsingDrawableByLevel, but unwraps each loaded drawable to its Bitmap. Any level
        // outside 1 to 60 returns null without reading mContext.
        Bitmap usingDrawable = null;
        // Each case casts the result of Resources.getDrawable to BitmapDrawable, so every
        // hd_fans_team_using_level_N resource must load as a bitmap image. A level whose resource
        // is a shape, vector or other XML drawable would throw ClassCastException when that level
        // is asked for.
        switch (valueOne) {
            case 1:
                // This method calls the one-argument Resources.getDrawable rather than
                // ContextCompat, so the drawable is loaded without a theme, unlike the loads in
                // getUsingDrawableByLevel.
                usingDrawable = ((BitmapDrawable) mContext.getResources().
                        getDrawable(R.drawable.hd_fans_team_using_level_1)).getBitmap();
                break;
            case 2:
                usingDrawable = ((BitmapDrawable) mContext.getResources().
                        getDrawable(R.drawable.hd_fans_team_using_level_2)).getBitmap();
                break;
            case 3:
                usingDrawable = ((BitmapDrawable) mContext.getResources().
                        getDrawable(R.drawable.hd_fans_team_using_level_3)).getBitmap();
                break;
            case 4:
                usingDrawable = ((BitmapDrawable) mContext.getResources().
                        getDrawable(R.drawable.hd_fans_team_using_level_4)).getBitmap();
                break;
            case 5:
                usingDrawable = ((BitmapDrawable) mContext.getResources().
                        getDrawable(R.drawable.hd_fans_team_using_level_5)).getBitmap();
                break;
            case 6:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_6)).getBitmap();
                break;
            case 7:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_7)).getBitmap();
                break;
            case 8:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_8)).getBitmap();
                break;
            case 9:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_9)).getBitmap();
                break;
            // The returned Bitmap is the one held by the drawable's shared state for that
            // resource. A caller should not recycle it, and should copy it before changing its
            // pixels, or other drawables showing the same badge may be affected.
            case 10:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_10)).getBitmap();
                break;
            case 11:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_11)).getBitmap();
                break;
            case 12:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_12)).getBitmap();
                break;
            case 13:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_13)).getBitmap();
                break;
            case 14:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_14)).getBitmap();
                break;
            case 15:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_15)).getBitmap();
                break;
            case 16:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_16)).getBitmap();
                break;
            case 17:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_17)).getBitmap();
                break;
            case 18:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_18)).getBitmap();
                break;
            case 19:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_19)).getBitmap();
                break;
            // Each case repeats the same chain: load the drawable, cast it, then call getBitmap. A
            // new level needs all three steps, and its resource must also meet the bitmap rule
            // above.
            case 20:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_20)).getBitmap();
                break;
            case 21:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_21)).getBitmap();
                break;
            case 22:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_22)).getBitmap();
                break;
            case 23:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_23)).getBitmap();
                break;
            case 24:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_24)).getBitmap();
                break;
            case 25:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_25)).getBitmap();
                break;
            case 26:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_26)).getBitmap();
                break;
            case 27:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_27)).getBitmap();
                break;
            case 28:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_28)).getBitmap();
                break;
            case 29:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_29)).getBitmap();
                break;
            // Levels map one for one to getUsingDrawableByLevel. valueOne 30 yields the Bitmap of
            // the same hd_fans_team_using_level_30 image that method returns as a Drawable.
            case 30:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_30)).getBitmap();
                break;
            case 31:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_31)).getBitmap();
                break;
            case 32:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_32)).getBitmap();
                break;
            case 33:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_33)).getBitmap();
                break;
            case 34:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_34)).getBitmap();
                break;
            case 35:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_35)).getBitmap();
                break;
            case 36:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_36)).getBitmap();
                break;
            case 37:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_37)).getBitmap();
                break;
            case 38:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_38)).getBitmap();
                break;
            case 39:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_39)).getBitmap();
                break;
            case 40:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_40)).getBitmap();
                break;
            case 41:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_41)).getBitmap();
                break;
            case 42:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_42)).getBitmap();
                break;
            case 43:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_43)).getBitmap();
                break;
            case 44:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_44)).getBitmap();
                break;
            case 45:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_45)).getBitmap();
                break;
            case 46:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_46)).getBitmap();
                break;
            case 47:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_47)).getBitmap();
                break;
            case 48:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_48)).getBitmap();
                break;
            case 49:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_49)).getBitmap();
                break;
            case 50:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_50)).getBitmap();
                break;
            case 51:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_51)).getBitmap();
                break;
            case 52:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_52)).getBitmap();
                break;
            case 53:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_53)).getBitmap();
                break;
            case 54:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_54)).getBitmap();
                break;
            case 55:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_55)).getBitmap();
                break;
            case 56:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_56)).getBitmap();
                break;
            case 57:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_57)).getBitmap();
                break;
            case 58:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_58)).getBitmap();
                break;
            case 59:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_59)).getBitmap();
                break;
            // Highest case. Values of 61 or more fall out of the switch with no match, as do 0 and
            // negative values.
            case 60:
                usingDrawable = ((BitmapDrawable) mContext.getResources()
                        .getDrawable(R.drawable.hd_fans_team_using_level_60)).getBitmap();
                break;
        }
        // A null result here means the level was outside 1 to 60, the same levels that make
        // getUsingDrawableByLevel return null. One range check before calling therefore covers
        // both methods.
        return usingDrawable;
    }

    // 根据等级获取对应的ImageId
    public static int getImageIdByLevel(int currLevel) {
        // Declared with no starting value. Java accepts the return below only because every case
        // and the default assign imageId before their break, so a new case without an assignment
        // would fail to compile.
        int imageId;
        // Reads the same using set as getUsingDrawableByLevel but returns only the resource id, so
        // no Context or image load is needed. A caller can pass the id to any resource loader
        // later, such as ImageView.setImageResource.
        switch (currLevel) {
            // Unlike the other per-level methods, this switch has a default, so every int gets a
            // valid id and the method never signals a bad level.
            case 1:
                imageId = R.drawable.hd_fans_team_using_level_1;
                break;
            case 2:
                imageId = R.drawable.hd_fans_team_using_level_2;
                break;
            case 3:
                imageId = R.drawable.hd_fans_team_using_level_3;
                break;
            case 4:
                imageId = R.drawable.hd_fans_team_using_level_4;
                break;
            case 5:
                imageId = R.drawable.hd_fans_team_using_level_5;
                break;
            case 6:
                imageId = R.drawable.hd_fans_team_using_level_6;
                break;
            case 7:
                imageId = R.drawable.hd_fans_team_using_level_7;
                break;
            case 8:
                imageId = R.drawable.hd_fans_team_using_level_8;
                break;
            case 9:
                imageId = R.drawable.hd_fans_team_using_level_9;
                break;
            // The cases must list the same levels as the using switch in getUsingDrawableByLevel.
            // A level missing here would not return null; it would fall to the default and show
            // level 1's badge.
            case 10:
                imageId = R.drawable.hd_fans_team_using_level_10;
                break;
            case 11:
                imageId = R.drawable.hd_fans_team_using_level_11;
                break;
            case 12:
                imageId = R.drawable.hd_fans_team_using_level_12;
                break;
            case 13:
                imageId = R.drawable.hd_fans_team_using_level_13;
                break;
            case 14:
                imageId = R.drawable.hd_fans_team_using_level_14;
                break;
            case 15:
                imageId = R.drawable.hd_fans_team_using_level_15;
                break;
            case 16:
                imageId = R.drawable.hd_fans_team_using_level_16;
                break;
            case 17:
                imageId = R.drawable.hd_fans_team_using_level_17;
                break;
            case 18:
                imageId = R.drawable.hd_fans_team_using_level_18;
                break;
            case 19:
                imageId = R.drawable.hd_fans_team_using_level_19;
                break;
            case 20:
                imageId = R.drawable.hd_fans_team_using_level_20;
                break;
            case 21:
                imageId = R.drawable.hd_fans_team_using_level_21;
                break;
            case 22:
                imageId = R.drawable.hd_fans_team_using_level_22;
                break;
            case 23:
                imageId = R.drawable.hd_fans_team_using_level_23;
                break;
            case 24:
                imageId = R.drawable.hd_fans_team_using_level_24;
                break;
            case 25:
                imageId = R.drawable.hd_fans_team_using_level_25;
                break;
            case 26:
                imageId = R.drawable.hd_fans_team_using_level_26;
                break;
            case 27:
                imageId = R.drawable.hd_fans_team_using_level_27;
                break;
            case 28:
                imageId = R.drawable.hd_fans_team_using_level_28;
                break;
            case 29:
                imageId = R.drawable.hd_fans_team_using_level_29;
                break;
            // For example, currLevel 30 returns the id of hd_fans_team_using_level_30. That is the
            // same resource that getUsingDrawableByLevel loads and getUsingBitmapByLevel decodes
            // for level 30.
            case 30:
                imageId = R.drawable.hd_fans_team_using_level_30;
                break;
            case 31:
                imageId = R.drawable.hd_fans_team_using_level_31;
                break;
            case 32:
                imageId = R.drawable.hd_fans_team_using_level_32;
                break;
            case 33:
                imageId = R.drawable.hd_fans_team_using_level_33;
                break;
            case 34:
                imageId = R.drawable.hd_fans_team_using_level_34;
                break;
            case 35:
                imageId = R.drawable.hd_fans_team_using_level_35;
                break;
            case 36:
                imageId = R.drawable.hd_fans_team_using_level_36;
                break;
            case 37:
                imageId = R.drawable.hd_fans_team_using_level_37;
                break;
            case 38:
                imageId = R.drawable.hd_fans_team_using_level_38;
                break;
            case 39:
                imageId = R.drawable.hd_fans_team_using_level_39;
                break;
            case 40:
                imageId = R.drawable.hd_fans_team_using_level_40;
                break;
            case 41:
                imageId = R.drawable.hd_fans_team_using_level_41;
                break;
            case 42:
                imageId = R.drawable.hd_fans_team_using_level_42;
                break;
            case 43:
                imageId = R.drawable.hd_fans_team_using_level_43;
                break;
            case 44:
                imageId = R.drawable.hd_fans_team_using_level_44;
                break;
            case 45:
                imageId = R.drawable.hd_fans_team_using_level_45;
                break;
            case 46:
                imageId = R.drawable.hd_fans_team_using_level_46;
                break;
            case 47:
                imageId = R.drawable.hd_fans_team_using_level_47;
                break;
            case 48:
                imageId = R.drawable.hd_fans_team_using_level_48;
                break;
            case 49:
                imageId = R.drawable.hd_fans_team_using_level_49;
                break;
            case 50:
                imageId = R.drawable.hd_fans_team_using_level_50;
                break;
            case 51:
                imageId = R.drawable.hd_fans_team_using_level_51;
                break;
            case 52:
                imageId = R.drawable.hd_fans_team_using_level_52;
                break;
            case 53:
                imageId = R.drawable.hd_fans_team_using_level_53;
                break;
            case 54:
                imageId = R.drawable.hd_fans_team_using_level_54;
                break;
            case 55:
                imageId = R.drawable.hd_fans_team_using_level_55;
                break;
            case 56:
                imageId = R.drawable.hd_fans_team_using_level_56;
                break;
            case 57:
                imageId = R.drawable.hd_fans_team_using_level_57;
                break;
            case 58:
                imageId = R.drawable.hd_fans_team_using_level_58;
                break;
            case 59:
                imageId = R.drawable.hd_fans_team_using_level_59;
                break;
            case 60:
                // Level 60 is the last explicit case; 61 and above are handled by the default
                // below.
                imageId = R.drawable.hd_fans_team_using_level_60;
                break;
            // Fallback for any level not listed. For example, currLevel 0, -1 or 99 returns the
            // same id as currLevel 1. A caller cannot tell a real level 1 from a bad level by the
            // result and must range-check first if that matters.
            default:
                imageId = R.drawable.hd_fans_team_using_level_1;
                break;
        }
        // Every path returns one of the sixty using-set ids, so unlike the Drawable and Bitmap
        // lookups the result needs no null check.
        return imageId;
    }
}
