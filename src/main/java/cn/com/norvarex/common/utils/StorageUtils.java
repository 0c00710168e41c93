package cn.com.norvarex.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the SDK keeps its downloads: the app's external files folder, else its internal one.
 */
public class StorageUtils {

    public static String getStoragePath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File sdkDir = new File(dir, "norvarex");
        if (!sdkDir.exists()) {
            sdkDir.mkdirs();
        }
        return sdkDir.getAbsolutePath();
    }

    public static String getCacheDir(Context context) {
        return getStoragePath(context);
    }

    /**
     * The folder of the downloaded video files.
     */
    public static String getVideoCacheDir(Context context) {
        return getStoragePath(context) + "/media";
    }

    public static boolean deleteDirectory(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return file.delete();
    }
}
