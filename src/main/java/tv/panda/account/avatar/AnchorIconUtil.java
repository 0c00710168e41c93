package tv.panda.account.avatar;

import tv.panda.account.R;

/**
 * Bundled anchor level icons, shown while the level's icon URL is unknown or loading.
 */
public class AnchorIconUtil {
    private static final int[] LEVEL_ICONS = {
            R.drawable.xy_liveroom_anchor_level_1,
            R.drawable.xy_liveroom_anchor_level_2,
            R.drawable.xy_liveroom_anchor_level_3,
            R.drawable.xy_liveroom_anchor_level_4,
            R.drawable.xy_liveroom_anchor_level_5,
            R.drawable.xy_liveroom_anchor_level_6,
            R.drawable.xy_liveroom_anchor_level_7,
            R.drawable.xy_liveroom_anchor_level_8,
            R.drawable.xy_liveroom_anchor_level_9,
            R.drawable.xy_liveroom_anchor_level_10,
            R.drawable.xy_liveroom_anchor_level_11,
            R.drawable.xy_liveroom_anchor_level_12,
            R.drawable.xy_liveroom_anchor_level_13,
            R.drawable.xy_liveroom_anchor_level_14,
            R.drawable.xy_liveroom_anchor_level_15,
            R.drawable.xy_liveroom_anchor_level_16,
            R.drawable.xy_liveroom_anchor_level_17,
            R.drawable.xy_liveroom_anchor_level_18,
            R.drawable.xy_liveroom_anchor_level_19,
            R.drawable.xy_liveroom_anchor_level_20,
            R.drawable.xy_liveroom_anchor_level_21,
            R.drawable.xy_liveroom_anchor_level_22,
            R.drawable.xy_liveroom_anchor_level_23,
            R.drawable.xy_liveroom_anchor_level_24,
            R.drawable.xy_liveroom_anchor_level_25,
            R.drawable.xy_liveroom_anchor_level_26,
            R.drawable.xy_liveroom_anchor_level_27,
            R.drawable.xy_liveroom_anchor_level_28,
            R.drawable.xy_liveroom_anchor_level_29,
            R.drawable.xy_liveroom_anchor_level_30
    };

    /**
     * Levels 1 to 30; any other level returns 0 (no icon).
     */
    public static int getIconResId(int level) {
        if (level < 1 || level > LEVEL_ICONS.length) {
            return 0;
        }
        return LEVEL_ICONS[level - 1];
    }
}
