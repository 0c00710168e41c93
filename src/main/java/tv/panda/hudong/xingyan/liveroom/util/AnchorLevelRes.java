/*
 * Maps an anchor level number to the drawable resource ID of its badge image, with one drawable
 * for each level from 1 to 30. The method keeps no state, and the switch is its only range check.
 */
package tv.panda.hudong.xingyan.liveroom.util;

import tv.panda.hudong.xingyan.R;

public class AnchorLevelRes {
    /**
     * Always returns one of the 30 badge drawables, never an error. Example: level 7 selects the
     * level 7 drawable, while level 31, level 0 and level -5 all fall through to default.
     */
    public static int getAnchorLevelRes(int level) {
        int resId;
        // The switch compares the exact value, so each case from 1 to 30 picks the drawable whose
        // suffix matches the number; adding a level means adding both a case and the matching
        // resource.
        switch (level) {
            case 1:
                resId = R.drawable.xy_liveroom_anchor_level_1;
                break;
            case 2:
                resId = R.drawable.xy_liveroom_anchor_level_2;
                break;
            case 3:
                resId = R.drawable.xy_liveroom_anchor_level_3;
                break;
            case 4:
                resId = R.drawable.xy_liveroom_anchor_level_4;
                break;
            case 5:
                resId = R.drawable.xy_liveroom_anchor_level_5;
                break;
            case 6:
                resId = R.drawable.xy_liveroom_anchor_level_6;
                break;
            case 7:
                resId = R.drawable.xy_liveroom_anchor_level_7;
                break;
            case 8:
                resId = R.drawable.xy_liveroom_anchor_level_8;
                break;
            case 9:
                resId = R.drawable.xy_liveroom_anchor_level_9;
                break;
            case 10:
                resId = R.drawable.xy_liveroom_anchor_level_10;
                break;
            case 11:
                resId = R.drawable.xy_liveroom_anchor_level_11;
                break;
            case 12:
                resId = R.drawable.xy_liveroom_anchor_level_12;
                break;
            case 13:
                resId = R.drawable.xy_liveroom_anchor_level_13;
                break;
            case 14:
                resId = R.drawable.xy_liveroom_anchor_level_14;
                break;
            case 15:
                resId = R.drawable.xy_liveroom_anchor_level_15;
                break;
            case 16:
                resId = R.drawable.xy_liveroom_anchor_level_16;
                break;
            case 17:
                resId = R.drawable.xy_liveroom_anchor_level_17;
                break;
            case 18:
                resId = R.drawable.xy_liveroom_anchor_level_18;
                break;
            case 19:
                resId = R.drawable.xy_liveroom_anchor_level_19;
                break;
            case 20:
                resId = R.drawable.xy_liveroom_anchor_level_20;
                break;
            case 21:
                resId = R.drawable.xy_liveroom_anchor_level_21;
                break;
            case 22:
                resId = R.drawable.xy_liveroom_anchor_level_22;
                break;
            case 23:
                resId = R.drawable.xy_liveroom_anchor_level_23;
                break;
            case 24:
                resId = R.drawable.xy_liveroom_anchor_level_24;
                break;
            case 25:
                resId = R.drawable.xy_liveroom_anchor_level_25;
                break;
            case 26:
                resId = R.drawable.xy_liveroom_anchor_level_26;
                break;
            case 27:
                resId = R.drawable.xy_liveroom_anchor_level_27;
                break;
            case 28:
                resId = R.drawable.xy_liveroom_anchor_level_28;
                break;
            case 29:
                resId = R.drawable.xy_liveroom_anchor_level_29;
                break;
            // Level 30 is the highest level with its own case, and the default below reuses this
            // same drawable.
            case 30:
                resId = R.drawable.xy_liveroom_anchor_level_30;
                break;
            // Any level outside 1 to 30, including zero, negatives and values above 30, shows the
            // level 30 badge, the same one case 30 returns.
            default:
                resId = R.drawable.xy_liveroom_anchor_level_30;
                break;
        }
        // resId is assigned on every path through the switch, so it is always definitely set here.
        return resId;
    }
}
