/*
 * Turns a numeric badge string into a bitmap from the account service, either placing it in an
 * ImageView or returning it. Both public methods share one rule: parseBadgeIndex reads the string,
 * and badge number n is looked up at index n - 1. So "3" fetches index 2, while "0", negatives,
 * and empty or non-numeric strings fetch nothing. Any exception from the service lookup is printed
 * and treated as no bitmap.
 */
package tv.panda.hudong.xingxiu.liveroom.view.emoticon;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class AccountBadgeLoader {

    /**
     * Leaves the view's current image untouched when services is null, the badge is not positive,
     * the service is missing or no bitmap comes back.
     */
    public static void setBadgeImage(AppServices services, ImageView imageView,
                                     String badgeString) {
        if (services == null) {
            return;
        }

        if (imageView == null) {
            return;
        }

        int badge = parseBadgeIndex(badgeString);
        if (services != null && badge - 1 >= 0) {
            PlayerService accountService = services.getAccountService();
            if (accountService != null) {
                Bitmap bitmap = null;
                try {
                    bitmap = accountService.getBadgeBitmap(badge - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Returns null in every failure case instead of throwing.
     */
    public static Bitmap getBadgeBitmap(AppServices services, String badgeString) {
        if (services == null) {
            return null;
        }

        if (badgeString == null) {
            return null;
        }

        int badge = parseBadgeIndex(badgeString);
        if (services != null && badge - 1 >= 0) {
            PlayerService accountService = services.getAccountService();
            if (accountService != null) {
                try {
                    return accountService.getBadgeBitmap(badge - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Yields -1 for empty or unparsable input, which callers then reject through the badge - 1 >=
     * 0 check.
     */
    private static int parseBadgeIndex(String badgeString) {
        int badge = -1;
        if (!TextUtils.isEmpty(badgeString)) {
            try {
                badge = Integer.parseInt(badgeString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return badge;
    }
}
