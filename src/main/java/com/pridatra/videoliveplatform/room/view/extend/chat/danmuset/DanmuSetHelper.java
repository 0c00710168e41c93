/*
 * Static lookups over a list of danmu setting entries, each flagged by isSelect and isDisable,
 * where 1 means set. Five of the methods scan for the first non-null selected entry and stop
 * there. They differ in whether a disabled entry still counts, in what they return (an id, an
 * index, a colour value or the entry itself) and in the fallback when nothing matches.
 * getBubbleType maps an id to a type number, and getDisabledItem and isIdUnused each test a single
 * position or id.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat.danmuset;

import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;

import java.util.List;

public class DanmuSetHelper {
    /**
     * Returns the id of the first selected, enabled entry, or "1" when none qualifies, an empty
     * list included; the list itself must not be null.
     */
    public static String getSelectedId(List<UserDanmuSetData.DanmuSetCommonItem> list) {
        String nPos = "1";
        for (int i = 0; i < list.size(); i++) {
            UserDanmuSetData.DanmuSetCommonItem info = list.get(i);
            if (info != null && 1 == info.isSelect && 1 != info.isDisable) {
                nPos = info.id;
                break;
            }
        }
        return nPos;
    }

    /**
     * Unlike getSelectedId, this ignores isDisable, so a selected but disabled entry still counts.
     * The index comes back as text: a selected entry at index 2 gives "2", and no selection gives
     * "0".
     */
    public static String getSelectedIndex(List<UserDanmuSetData.DanmuSetCommonItem> list) {
        String nPos = "0";
        for (int i = 0; i < list.size(); i++) {
            UserDanmuSetData.DanmuSetCommonItem info = list.get(i);
            if (info != null && 1 == info.isSelect) {
                nPos = String.valueOf(i);
                break;
            }
        }
        return nPos;
    }

    /**
     * Same test as getSelectedId, but it falls back to "" rather than "1", so an empty result
     * means no enabled entry is selected.
     */
    public static String getSelectedIdOrEmpty(List<UserDanmuSetData.DanmuSetCommonItem> list) {
        String nPos = "";
        for (int i = 0; i < list.size(); i++) {
            UserDanmuSetData.DanmuSetCommonItem info = list.get(i);
            if (info != null && 1 == info.isSelect && 1 != info.isDisable) {
                nPos = info.id;
                break;
            }
        }
        return nPos;
    }

    // Maps a bubble id to its bubble type; unknown ids give 5.
    public static int getBubbleType(String bubbleID) {
        // Exact ids are tested before prefixes. For example, "4" gives 3, "Hb2" gives 8, and "Ab1"
        // gives 6. An "Aa" id gives 5, the same as null or any unmatched id.
        int type = 5;
        if (bubbleID != null) {
            if (bubbleID.equals("1") || bubbleID.equals("2")) {
                type = 1;
            } else if (bubbleID.equals("3")) {
                type = 2;
            } else if (bubbleID.equals("4") || bubbleID.equals("5")) {
                type = 3;
            } else if (bubbleID.equals("6")) {
                type = 4;
            } else if (bubbleID.startsWith("Ha")) {
                type = 7;
            } else if (bubbleID.startsWith("Hb")) {
                type = 8;
            } else if (bubbleID.startsWith("Aa")) {
                type = 5;
            } else if (bubbleID.startsWith("Ab")) {
                type = 6;
            }
        }
        return type;
    }

    // The first entry of the list is skipped.
    public static String getSelectedColor(List<UserDanmuSetData.DanmuSetCommonItem> colorList) {
        // Returns the val of the first selected entry from index 1 on, ignoring isDisable; when
        // only index 0 is selected, or nothing is, the result is "".
        String color = "";
        for (int i = 1; i < colorList.size(); i++) {
            UserDanmuSetData.DanmuSetCommonItem info = colorList.get(i);
            if (info != null && 1 == info.isSelect) {
                color = info.val;
                break;
            }
        }
        return color;
    }

    /**
     * Returns the first selected entry whether or not it is disabled, or null when none is
     * selected, so callers must check for null.
     */
    public static UserDanmuSetData.DanmuSetCommonItem getSelectedItem(List<UserDanmuSetData.DanmuSetCommonItem> list) {
        UserDanmuSetData.DanmuSetCommonItem danmuSetCommonItem = null;
        for (int i = 0; i < list.size(); i++) {
            UserDanmuSetData.DanmuSetCommonItem info = list.get(i);
            if (info != null && 1 == info.isSelect) {
                danmuSetCommonItem = info;
                break;
            }
        }
        return danmuSetCommonItem;
    }

    public static UserDanmuSetData.DanmuSetCommonItem getDisabledItem(List<UserDanmuSetData.DanmuSetCommonItem> list, int pos) {
        UserDanmuSetData.DanmuSetCommonItem danmuSetCommonItem = null;
        // Index 0 and any position outside the list always give null, as does a null list;
        // otherwise the entry at pos is returned only when its isDisable is 1.
        if (list != null && list.size() > pos && pos > 0) {
            UserDanmuSetData.DanmuSetCommonItem info = list.get(pos);
            if (info != null && 1 == info.isDisable) {
                danmuSetCommonItem = info;
            }
        }
        return danmuSetCommonItem;
    }

    /**
     * An id counts as used only when a non-null entry carries it and is not disabled, so an id
     * that is absent or appears only on disabled entries gives true.
     */
    public static boolean isIdUnused(List<UserDanmuSetData.DanmuSetCommonItem> list, String id) {
        boolean bRes = true;
        for (int i = 0; i < list.size(); i++) {
            UserDanmuSetData.DanmuSetCommonItem info = list.get(i);
            if (info != null && info.id.equals(id) && 1 != info.isDisable) {
                bRes = false;
                break;
            }
        }
        return bRes;
    }
}
