package com.pridatra.videoliveplatform.mainpage.skin.runtime;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.mainpage.skin.paths.SkinPaths;

import java.io.File;

import tv.panda.utils.FileUtils;

/**
 * The skin folder (files/appskin/) and its zip files: a skin's zip is named after the last part of
 * its url; an empty url names the folder itself.
 */
public class SkinFiles {

    public static String getSkinPath(Context context, String url) {
        String dir = context.getFilesDir().getAbsolutePath() + SkinPaths.APP_SKIN_DIR;
        if (TextUtils.isEmpty(url)) {
            return dir;
        }
        String name = Uri.parse(url).getLastPathSegment();
        return dir + (TextUtils.isEmpty(name) ? String.valueOf(url.hashCode()) : name);
    }

    public static boolean deleteFile(String path) {
        return FileUtils.deleteFile(new File(path));
    }

    public static boolean copyFile(String src, String dest) {
        return FileUtils.copyFile(new File(src), new File(dest));
    }
}
