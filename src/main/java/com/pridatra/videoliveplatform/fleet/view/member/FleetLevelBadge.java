/*
 * Sets a fleet level icon as an ImageView's background from a level given as text. The text is
 * parsed to an int, and levels 1 to 8 pick the matching entry of fleetIconIds by index level minus
 * one. Any other input leaves the view untouched. A public table of nine selected-level icons sits
 * beside it.
 */
package com.pridatra.videoliveplatform.fleet.view.member;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;

public class FleetLevelBadge {

    public static int[] fleetIconIds = new int[] {
            R.drawable.icon_fleet_1,
            R.drawable.icon_fleet_2,
            R.drawable.icon_fleet_3,
            R.drawable.icon_fleet_4,
            R.drawable.icon_fleet_5,
            R.drawable.icon_fleet_6,
            R.drawable.icon_fleet_7,
            R.drawable.icon_fleet_8
    };

    public static int[] levelIconIds = new int[] {
            R.drawable.icon_all_fleet_level_selected,
            R.drawable.icon_baiyin_fleet_level_selected,
            R.drawable.icon_huangjin_fleet_level_selected,
            R.drawable.icon_bojin_fleet_level_selected,
            R.drawable.icon_zuanshi_fleet_level_selected,
            R.drawable.icon_zongshi_fleet_level_selected,
            R.drawable.icon_wangzhe_fleet_level_selected,
            R.drawable.icon_zhizun_fleet_level_selected,
            R.drawable.icon_shishi_fleet_level_selected
    };

    /**
     * Example: "3" parses to 3 and sets fleetIconIds[2]; "0", "9", "abc" or null leave the current
     * background as it was, and a null logo does nothing. The drawable is loaded through the
     * application context.
     */
    public static void setFleetLevelBackground(Context context, ImageView logo, String level){
        if(logo != null) {
            int logoLevel = parseLevel(level);
            if(logoLevel >= 1 && logoLevel <= fleetIconIds.length) {
                logo.setBackgroundDrawable(ContextCompat.getDrawable(context.getApplicationContext(),
                        fleetIconIds[logoLevel - 1]));
            }
        }
    }

    /**
     * Returns -1 for null, empty or non-numeric text, which falls outside the accepted range.
     * Parse failures are printed and not rethrown.
     */
    private static int parseLevel(String level){
        int levelInt = -1;
        if (!TextUtils.isEmpty(level)) {
            try {
                levelInt = Integer.parseInt(level);
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
        return levelInt;
    }
}
