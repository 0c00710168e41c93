package tv.panda.utils;

import android.content.Context;

import java.io.File;

/**
 * Empties cache folders and the app's own data folders.
 */
public class DataCleaner {

    /** Deletes everything inside the directory, keeping the directory itself. */
    public static void cleanDirectory(File directory) {
        File[] children = directory == null ? null : directory.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.deleteFile(child);
            }
        }
    }

    /** The internal and external caches, databases, preferences and files of the app. */
    public static void cleanAppData(Context context) {
        cleanDirectory(context.getCacheDir());
        cleanDirectory(context.getExternalCacheDir());
        File dataDir = context.getFilesDir().getParentFile();
        cleanDirectory(new File(dataDir, "databases"));
        cleanDirectory(new File(dataDir, "shared_prefs"));
        cleanDirectory(context.getFilesDir());
    }
}
