/*
 * Maps a gift price string to one of three price tiers: below 999, 999 to 9998, and 9999 or more.
 * It returns a background drawable or a text colour resource for that tier, and GiftAdapter uses
 * these for one-line gift rows.
 */
package tv.panda.live.panda.stream.views.gift;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import tv.panda.live.panda.R;

public class GiftStyles {
    public static int getBackgroundResId(@NonNull String valueStr) {
        int resId = 0;
        // Empty input goes straight to the lowest tier. Input that does not parse leaves value at
        // 0 and lands in the same tier.
        if (TextUtils.isEmpty(valueStr)) {
            resId = R.drawable.pl_libpanda_bg_gift_item_low_rich;
        } else {
            int value = 0;
            try {
                value = Integer.parseInt(valueStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Example: "999" gives the middle background, and "10000" gives the high background.
            if (value < 999) {
                resId = R.drawable.pl_libpanda_bg_gift_item_low_rich;
            } else if (value >= 999 && value < 9999) {
                resId = R.drawable.pl_libpanda_bg_gift_item_middle_rich;
            } else if (value >= 9999) {
                resId = R.drawable.pl_libpanda_bg_gift_item_high_rich;
            }
        }
        return resId;
    }

    public static int getPriceColor(@NonNull String valueStr) {
        int resId = 0;
        if (TextUtils.isEmpty(valueStr)) {
            resId = R.color.pl_libpanda_low_price_gift_color;
        } else {
            int value = 0;
            try {
                value = Integer.parseInt(valueStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Both upper tiers return the middle colour, so "999" and "10000" get the same text
            // colour even though their backgrounds differ.
            if (value < 999) {
                resId = R.color.pl_libpanda_low_price_gift_color;
            } else if (value >= 999 && value < 9999) {
                resId = R.color.pl_libpanda_middle_price_gift_color;
            } else if (value >= 9999) {
                resId = R.color.pl_libpanda_middle_price_gift_color;
            }
        }
        return resId;
    }
}
