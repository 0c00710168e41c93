package tv.panda.account.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * The VIP icon of a "level" text: "<level>" or "<level>_<category>" (category 1 when absent), as
 * the hero icon cache keeps them.
 */
public final class PortraitItemAnimator {

    private PortraitItemAnimator() {
    }

    public static Bitmap getVipIcon(Context context, String level) {
        if (TextUtils.isEmpty(level)) {
            return null;
        }
        String[] parts = level.split("_");
        try {
            int vipLevel = Integer.parseInt(parts[0].trim());
            int category = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1;
            return HeroIconCache.getHeroIcon(vipLevel, category);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
