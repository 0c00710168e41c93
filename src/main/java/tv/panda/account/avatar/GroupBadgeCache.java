/*
 * Keeps group badge bitmaps on disk, one file per group id, in a directory keyed by a config
 * signature, and reports whether that set is complete. loadGroupBadges reads the badge URLs from a
 * config JSON, stores their count in the default preferences and downloads each one with Glide.
 * checkGroupAvatars later lists the directory and compares the number of files with that stored
 * count. State lives in two static maps shared by every caller.
 */
package tv.panda.account.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import tv.panda.account.util.ImageSaver;
import tv.panda.utils.PreferenceUtils2;

/**
 * 新公会徽章资源缓存
 */

public class GroupBadgeCache {
    /**
     * LruCache.sizeOf is not overridden, so this limit counts entries, not bytes.
     */
    private static LruCache<String, Bitmap> badgeCache = new LruCache<String, Bitmap>(1024 * 1024);
    private static Map<String, String> badgePaths = new HashMap<String, String>();

    public static boolean checkGroupAvatars(Context context, String curSign) {
        boolean bLoad;
        try {
            int levelAvatarCount = PreferenceUtils2.getDefaultInt(context, "campus_conf_count", 0);

            String dir = ImageSaver.getSubDir(context, curSign, "seg_group_avatar", false);
            // Cleared before every scan, even when the directory lookup yields nothing, so the map
            // reflects only the current signature.
            badgePaths.clear();
            if (!TextUtils.isEmpty(dir)) {
                File signDir = new File(dir);
                File[] list = signDir.listFiles();
                if (list != null) {
                    synchronized (PortraitAdapter.class) {
                        for (File f : list) {
                            if (f.isFile()) {
                                String name = f.getName();
                                String path = f.getPath();
                                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(path)) {
                                    badgePaths.put(name, path);
                                }
                            }
                        }
                    }
                }
            }
            // An empty signature gives false, even though the scan above has already run.
            if (TextUtils.isEmpty(curSign)) {
                return false;
            }
            int size = badgePaths.size();
            // Ready only when the file count equals the stored count. For example, the default
            // plus three special groups stores 4, so three saved files give false. With no count
            // stored, the default of 0 matches an empty directory.
            if (size == levelAvatarCount) {
                bLoad = true;
            } else {
                bLoad = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bLoad = false;
        }
        return bLoad;
    }

    public static void loadGroupBadges(final Context context, final JSONObject jsonConf, final String confMd5) {
        if (jsonConf.has("group")) {
            Map<String, String> urls = new HashMap<String, String>();
            JSONObject groupObj = jsonConf.optJSONObject("group");

            JSONObject defGroup = groupObj.optJSONObject("default");
            String defBadgeUrl = defGroup.optString("mobile");
            // The default badge goes in under a fixed key, which also becomes its file name.
            urls.put("badge_def_key", defBadgeUrl);

            JSONObject spObj = groupObj.optJSONObject("special");
            // A failure here stops reading special groups but keeps the default and any groups
            // already collected.
            try {
                Iterator<String> keys = spObj.keys();
                while (keys.hasNext()) {
                    String groupid = keys.next();

                    JSONObject bagdeObj = spObj.getJSONObject(groupid);
                    String spBadge = bagdeObj.optJSONObject("badge").optString("mobile");
                    urls.put(groupid, spBadge);
                }
            } catch (Exception e) {
            }
            Set<String> groupSet = urls.keySet();

            String key = "campus_conf_count";
            // The count is written before any download finishes, so checkGroupAvatars reports not
            // ready until that many files exist.
            PreferenceUtils2.putDefaultInt(context, key, urls.size());

            for (final String groupID : groupSet) {
                String url = urls.get(groupID);

                // Each badge is requested at 88 by 26 pixels; a failed load only calls the
                // superclass, so that group's file stays missing.
                Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>(88, 26) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        saveResource(resource, glideAnimation);
                    }

                    public void saveResource(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Files go under the confMd5 directory, so a new config writes to a new
                        // place; the bitmap enters the memory cache only if writing the file
                        // succeeded.
                        String dir = ImageSaver.getSubDir(context, confMd5, "seg_group_avatar", true);

                        boolean saved = ImageSaver.saveBitmap(resource, dir, groupID);
                        if (saved) {
                            badgeCache.put(groupID, resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
            }
        }
    }

}
