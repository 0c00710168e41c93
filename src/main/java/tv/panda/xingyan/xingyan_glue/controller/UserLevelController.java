/*
 * Shows a user, anchor, site or section level badge in an ImageView. Each public loader first
 * hides the view and turns the level string into a number with parseIntLevel. The view is made
 * visible only when that number is valid. The user, anchor and section loaders pick a bundled
 * level drawable and show it directly, or load the icon URL for the given key with that drawable
 * passed as a fallback. The site loader instead asks the application's UserManager for a
 * ready-made bitmap.
 */
package tv.panda.xingyan.xingyan_glue.controller;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.i_2;

import tv.panda.account.level.AnchorLevelResources;
import tv.panda.account.level.UserIconUrls;
import tv.panda.imagelib.ImageLoaderUtils;
import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.videoliveplatform.manager.UserManager;
import tv.panda.xingyan.lib.logger.XYLogger;
import tv.panda.xingyan.xingyan_glue.XyResources;
import tv.panda.xingyan.xingyan_glue.utils.LevelResourceUtils;

public class UserLevelController {
    public static final int HIGH_USER_LEVEL_WITH_LIGHT = 10;
    private static final int NOT_EXIST = -1;
    private static final String TAG = "UserLevelController";

    public static void loadUserLevel(ImageView imageView, String userLevelKey, String intUserLevel) {
        if (imageView == null) {
            return;
        }
        // Hiding the view first means any early exit below (bad level string, no resource) leaves
        // it hidden, even when it is a reused view that showed a badge before.
        imageView.setVisibility(View.GONE);
        String userLevelIconUrl = UserIconUrls.getIconUrl(userLevelKey);
        XYLogger.t(TAG).e("userLevelIconUrl:" + userLevelIconUrl);
        XYLogger.t(TAG).e("intUserLevel:" + intUserLevel);
        int intLevel = parseIntLevel(intUserLevel);
        // The user and section loaders accept any parsed number except -1, so "0" or other
        // negative values still reach the resource lookup.
        if (intLevel != NOT_EXIST) {
            int localUserLevelRes = LevelResourceUtils.getUserLevelResource(intLevel);
            XYLogger.t(TAG).e("localUserLevelRes:" + localUserLevelRes);
            imageView.setVisibility(View.VISIBLE);
            // TextUtils.isEmpty covers both a null and an empty URL from getIconUrl, so with no
            // remote icon the local level drawable is shown at once.
            if (TextUtils.isEmpty(userLevelIconUrl)) {
                imageView.setImageResource(localUserLevelRes);
            } else {
                i_2.b(imageView.getContext().getApplicationContext()).a(userLevelIconUrl).j().a(XyResources.Drawable2.xy_user_info_user_default_level).b(localUserLevelRes).a(imageView);
            }

        }
    }

    public static void loadAnchorLevel(ImageView imageView, String anchorLevelKey, String intAnchorLevel) {
        if (imageView == null) {
            return;
        }
        imageView.setVisibility(View.GONE);
        String anchorLevelIconUrl = UserIconUrls.getIconUrl(anchorLevelKey);
        XYLogger.t(TAG).e("anchorLevelIconUrl:" + anchorLevelIconUrl);

        int intLevel = parseIntLevel(intAnchorLevel);
        XYLogger.t(TAG).e("intAnchorLevel:" + intLevel);
        // As in loadUserLevel, a level string of "-1" is treated the same as a missing or
        // unparsable one.
        if (intLevel != NOT_EXIST) {
            int localAnchorLevelRes = AnchorLevelResources.getAnchorLevelResource(intLevel);
            XYLogger.t(TAG).e("localAnchorLevelRes:" + localAnchorLevelRes);
            imageView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(anchorLevelIconUrl)) {
                imageView.setImageResource(localAnchorLevelRes);
            } else {
                // The host default avatar drawable and the local anchor level drawable are handed
                // to the loader together with the remote URL.
                ImageLoaderUtils.display(imageView, XyResources.Drawable2.xy_user_info_host_default_avatar, localAnchorLevelRes, anchorLevelIconUrl);
            }
        }
    }

    public static void loadSiteLevel(VideoLiveApplication mPandaApp, ImageView imageView, String intSiteLevel) {
        if (mPandaApp == null || imageView == null) {
            return;
        }
        imageView.setVisibility(View.GONE);
        // The site level is shifted to a zero-based index: "1" becomes 0 and "12" becomes 11.
        // Empty, unparsable or "0" input gives -2 or -1 and is skipped.
        int intLevel = parseIntLevel(intSiteLevel) - 1;
        if (intLevel >= 0) {
            UserManager userManager = mPandaApp.getUserManager();
            Bitmap levelBitmap = null;
            if (userManager != null) {
                // A failing bitmap lookup is caught, so levelBitmap stays null and the view stays
                // hidden.
                try {
                    levelBitmap = userManager.getLevelBitmap(intLevel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (levelBitmap != null) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(levelBitmap);
                }
            }

        }
    }

    public static void loadUserSectionLevel(ImageView imageView, String userSectionLevelKey, String intUserSectionLevel) {
        if (imageView == null) {
            return;
        }
        imageView.setVisibility(View.GONE);
        String userSectionLevelIconUrl = UserIconUrls.getIconUrl(userSectionLevelKey);
        XYLogger.t(TAG).e("userSectionLevelIconUrl:" + userSectionLevelIconUrl);
        int intLevel = parseIntLevel(intUserSectionLevel);
        if (intLevel != NOT_EXIST) {
            int localUserSectionLevelRes = LevelResourceUtils.getUserSectionLevelResource(intLevel);
            XYLogger.t(TAG).e("localUserSectionLevelRes:" + localUserSectionLevelRes);
            imageView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(userSectionLevelIconUrl)) {
                imageView.setImageResource(localUserSectionLevelRes);
            } else {
                ImageLoaderUtils.display(imageView, XyResources.Drawable2.xy_user_info_user_default_level, localUserSectionLevelRes, userSectionLevelIconUrl);
            }

        }
    }

    /**
     * Returns -1 for null, empty or non-numeric input, such as "abc" or "3.5". A real value of
     * "-1" cannot be told apart from a parse failure.
     */
    private static int parseIntLevel(String intLevel) {
        int i = -1;
        if (!TextUtils.isEmpty(intLevel)) {
            try {
                i = Integer.parseInt(intLevel);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return i;
    }
}
