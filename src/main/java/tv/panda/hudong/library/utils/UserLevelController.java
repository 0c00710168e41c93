/*
 * Shows level badges for users, anchors, sections, sites and heroes in ImageViews. A badge comes
 * from a remote icon URL, a local drawable chosen by level, or a bitmap supplied through
 * AppServices. Most loaders first hide the view and parse the level string with parseIntLevel, and
 * they show the view only once a level or bitmap is found, so a missing or unparseable level
 * leaves it gone. Where an icon URL exists, it is loaded through Glide or ImageHelper, which also
 * receive the local drawable; otherwise the local drawable is set directly.
 */
package tv.panda.hudong.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import tv.panda.account.avatar.AccountIconUtil;
import tv.panda.account.avatar.AnchorIconUtil;
import tv.panda.hudong.library.R;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.BitmapProvider;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.ShareDelegate;

public class UserLevelController {
    public static final int HIGH_USER_LEVEL_WITH_LIGHT = 10;
    private static final String TAG = "UserLevelController";
    /**
     * Sentinel returned by parseIntLevel for a level string that is null, empty or not numeric.
     */
    private static final int NOT_EXIST = -1;

    /**
     * The view is hidden first, so a null or non-numeric level leaves no stale badge showing. The
     * URL comes from AccountIconUtil for the avatar value. The local drawable is used directly
     * when there is no URL, and as Glide's error image otherwise.
     */
    public static void loadUserLevel(ImageView levelImageView, String avatar, String level) {
        if (levelImageView != null) {
            levelImageView.setVisibility(View.GONE);
            String url = AccountIconUtil.getIconUrl(avatar);
            int intLevel = parseIntLevel(level);
            if (intLevel != NOT_EXIST) {
                int localResId = LocalConfUtil.getLocalLevelResId(intLevel);
                levelImageView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(url)) {
                    levelImageView.setImageResource(localResId);
                } else {
                    // The application context ties the Glide request to the app rather than to an
                    // Activity. asBitmap loads the icon as a still bitmap.
                    Glide.with(levelImageView.getContext().getApplicationContext())
                            .load(url)
                            .asBitmap()
                            .placeholder(R.drawable.xy_user_info_user_default_level)
                            .error(localResId)
                            .into(levelImageView);
                }
            }
        }
    }

    public static String getUserLevelUrl(String url) {
       return AccountIconUtil.getIconUrl(url);
    }

    /**
     * Returns the default level drawable when the level does not parse (for example "abc" gives
     * -1) or when the local lookup gives 0, the id of no resource. Every branch therefore assigns
     * a drawable.
     */
    public static Drawable getUserLevelLocalRes(String level,Context mcontext) {
        int intLevel = parseIntLevel(level);

        Drawable drawable=null;

        if (intLevel != NOT_EXIST) {
            int localResId = LocalConfUtil.getLocalLevelResId(parseIntLevel(level));
            if(localResId==0)
            {
                drawable=mcontext.getResources().getDrawable(R.drawable.xy_user_info_user_default_level);
            }else{
                drawable=mcontext.getResources().getDrawable(localResId);
            }

        }
        else
        {
            drawable=mcontext.getResources().getDrawable(R.drawable.xy_user_info_user_default_level);

        }

        return drawable;
    }

    /**
     * Follows the same path as loadUserLevel, but the local id comes from AnchorIconUtil, and a
     * remote icon goes through ImageHelper with the host default avatar drawable.
     */
    public static void loadAnchorLevel(ImageView levelImageView, String avatar, String level) {
        if (levelImageView != null) {
            levelImageView.setVisibility(View.GONE);
            String url = AccountIconUtil.getIconUrl(avatar);
            int intLevel = parseIntLevel(level);
            if (intLevel != NOT_EXIST) {
                int localResId = AnchorIconUtil.getIconResId(intLevel);
                levelImageView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(url)) {
                    levelImageView.setImageResource(localResId);
                } else {
                    ImageHelper.loadPlainImage(levelImageView, R.drawable.xy_user_info_host_default_avatar, localResId, url);
                }
            }
        }
    }

    /**
     * Unlike the other loaders, this one also stays hidden when the lookup returns 0, so levels
     * without an over-avatar badge show nothing.
     */
    public static void loadAnchorLevelUponAvatar(ImageView levelImageView, String level) {
        if (levelImageView != null) {
            levelImageView.setVisibility(View.GONE);
            int intLevel = parseIntLevel(level);
            if (intLevel != NOT_EXIST) {
                int localResId = LocalConfUtil.getLocalAnchorUponAvatarLevelResId(intLevel);
                if (localResId != 0) {
                    levelImageView.setVisibility(View.VISIBLE);
                    levelImageView.setImageResource(localResId);
                }
            }
        }
    }

    /**
     * Visibility follows getSiteUserLevel: the view is shown only when a bitmap comes back.
     */
    public static void loadSiteLevel(AppServices appServices, ImageView levelImageView, String level) {
        if (appServices != null && levelImageView != null) {
            levelImageView.setVisibility(View.GONE);
            Bitmap bitmap = getSiteUserLevel(appServices, level);
            if (bitmap != null) {
                levelImageView.setVisibility(View.VISIBLE);
                levelImageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * This loader does not hide the view first, so a badge that is already visible stays when no
     * bitmap is found. The raw level string goes to getHostIcon unparsed, and exceptions from it
     * are printed and ignored.
     */
    public static void loadSiteHostLevel(AppServices appServices, ImageView levelImageView, String level) {
        if (appServices != null && levelImageView != null && !TextUtils.isEmpty(level)) {
            PlayerService accountService = appServices.getAccountService();
            if (accountService != null) {
                Bitmap bitmap = null;
                try {
                    bitmap = accountService.getHostIcon(level);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    levelImageView.setVisibility(View.VISIBLE);
                    levelImageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Same flow as loadAnchorLevel, but uses the section-level local drawable and the user default
     * level image.
     */
    public static void loadUserSectionLevel(ImageView levelImageView, String avatar, String level) {
        if (levelImageView != null) {
            levelImageView.setVisibility(View.GONE);
            String url = AccountIconUtil.getIconUrl(avatar);
            int intLevel = parseIntLevel(level);
            if (intLevel != NOT_EXIST) {
                int localResId = LocalConfUtil.getLocalSectionLevelResId(intLevel);
                levelImageView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(url)) {
                    levelImageView.setImageResource(localResId);
                } else {
                    ImageHelper.loadPlainImage(levelImageView, R.drawable.xy_user_info_user_default_level, localResId, url);
                }
            }
        }
    }

    public static Bitmap getSiteUserLevel(AppServices appServices, String level) {
        Bitmap bitmap = null;
        if (appServices != null) {
            if (level != null) {
                // The level string is 1-based and getSiteIcon takes a 0-based index, so "1" maps
                // to 0. The values "0", empty and non-numeric all give a negative index and return
                // null.
                int intLevel = parseIntLevel(level) - 1;
                if (intLevel >= 0) {
                    PlayerService accountService = appServices.getAccountService();
                    if (accountService != null) {
                        try {
                            bitmap = accountService.getSiteIcon(intLevel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Both null and empty give NOT_EXIST. A value such as "12a" prints the NumberFormatException
     * and also gives NOT_EXIST, and so does the literal "-1".
     */
    private static int parseIntLevel(String level) {
        int intLevel = NOT_EXIST;
        if (!TextUtils.isEmpty(level)) {
            try {
                intLevel = Integer.parseInt(level);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return intLevel;
    }

    /**
     * Visibility is never changed here, and star and level are forwarded unparsed. When no bitmap
     * comes back, the view keeps whatever image it had.
     */
    public static void loadHeroLevel(AppServices appServices, ImageView levelImageView, int star, String level) {
        if (appServices != null && levelImageView != null && level != null) {
            ShareDelegate appUtils = appServices.getAppUtils();
            if (appUtils != null) {
                BitmapProvider bitmapProvider = appUtils.getBitmapProvider();
                if (bitmapProvider != null) {
                    Bitmap bitmap = bitmapProvider.getBitmap(star, level);
                    if (bitmap != null) {
                        levelImageView.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

}
