/*
 * Maps a 1-based fleet level to one of eight fleet icon drawables.
 */
package com.pridatra.videoliveplatform.fleet.view.member;

import com.pridatra.videoliveplatform.R;

public class FleetIconArray {

    static int[] fleetIconIds = {
            R.drawable.icon_fleet_1, R.drawable.icon_fleet_2,
            R.drawable.icon_fleet_3, R.drawable.icon_fleet_4,
            R.drawable.icon_fleet_5, R.drawable.icon_fleet_6,
            R.drawable.icon_fleet_7, R.drawable.icon_fleet_8

    };


    public static int getFleetIcon(int level) {
        // Any level outside 1 to 8 falls back to level 1, so 0 or 9 both give the first icon;
        // level 8 reads index 7.
        if (level < 1 || level > fleetIconIds.length) {
            level = 1;
        }
        return fleetIconIds[level-1];
    }



}
