/*
 * Maps a 0-based index to one of nine selected-level icon drawables.
 */
package com.pridatra.videoliveplatform.fleet.view.member;

import com.pridatra.videoliveplatform.R;

public class FleetLevelIconArray {

    static int[] levelIconIds = {
            R.drawable.icon_all_fleet_level_selected, R.drawable.icon_baiyin_fleet_level_selected,
            R.drawable.icon_huangjin_fleet_level_selected, R.drawable.icon_bojin_fleet_level_selected,
            R.drawable.icon_zuanshi_fleet_level_selected, R.drawable.icon_zongshi_fleet_level_selected,
            R.drawable.icon_wangzhe_fleet_level_selected, R.drawable.icon_zhizun_fleet_level_selected,
            R.drawable.icon_shishi_fleet_level_selected
    };

    public static int getLevelIcon(int index) {
        // An index outside 0 to 8 falls back to 0, so -1 or 9 both return the first entry. Unlike
        // the fleet icon tables, this one is indexed from zero and has nine entries.
        if (index < 0 || index >= levelIconIds.length) {
            index = 0;
        }
        return levelIconIds[index];
    }

}
