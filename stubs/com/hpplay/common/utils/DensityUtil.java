/*
 * Stand-in for the Hpplay Lelink cast SDK (not served by any registry): dp to px.
 */
package com.hpplay.common.utils;

import android.content.Context;

public class DensityUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
