package com.pridatra.videoliveplatform.mainpage.skin.runtime;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.mainpage.skin.paths.SkinPaths;

import java.io.File;
import java.util.List;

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

    /** Drops a skin zip that could not be prepared, so the next check fetches it again. */
    public static boolean clearSkinCache(String zipPath) {
        return deleteFile(zipPath);
    }

    /** Whether one of the files has the given name. */
    public static boolean containsFile(String name, List<File> files) {
        if (files != null) {
            for (File file : files) {
                if (file.getName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean copyFile(String src, String dest) {
        return FileUtils.copyFile(new File(src), new File(dest));
    }
}
