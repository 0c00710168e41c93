/*
 * Manages a cache directory at StorageUtils.getStoragePath(context) + "/live/wedges/cache". It
 * creates the directory, deletes it with its contents, and checks or resolves named files inside
 * it. Every method rebuilds the path from the context, so none of them keeps state between calls.
 */
package cn.com.dalsano.zalrivik.norvarex.util.file;

import android.content.Context;

import cn.com.norvarex.common.utils.StorageUtils;

import java.io.File;

public class WedgeFileUtil {

    /**
     * 缓存文件夹
     */
    public final static String APP_CATALOGUE_WEDGE = "/live/wedges/cache";

    public static String createWedgeDir(Context context) {
        // The string concatenation means the storage path must not end in "/", or the result holds
        // a double slash.
        File createFileDir = new File(StorageUtils.getStoragePath(context) + APP_CATALOGUE_WEDGE);
        if (!createFileDir.exists()){
            // mkdirs also creates any missing parent directories. Its result is not checked, so
            // the path is returned even when creation failed.
            createFileDir.mkdirs();
        }
        return createFileDir.getAbsolutePath();
    }


    public static void deleteWedgeDir(Context context) {
        try {
            File file = new File(StorageUtils.getStoragePath(context) + APP_CATALOGUE_WEDGE);
            //判断是否存在
            if (file.exists() && file.isDirectory()) {
                // listFiles returns null if the directory cannot be read. The loop would then
                // throw, and the catch below swallows it, leaving everything in place.
                File[] files = file.listFiles();
                for (File wedgeFile : files) {
                    if (wedgeFile.isDirectory()) {
                        // A directory must be empty before File.delete succeeds, so its contents
                        // are removed depth-first before the delete below.
                        deleteDirContent(wedgeFile);
                    }
                    wedgeFile.delete();
                }
                // Runs last, after the loop has emptied the directory. Any earlier delete that
                // failed leaves it non-empty, and this call then fails silently.
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    // 递归删除子文件夹中的内容
    private static void deleteDirContent(File dir) {
        File[] children = dir.listFiles();
        // A null listing, for an unreadable directory or a path that is not a directory, ends this
        // branch without deleting anything.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteDirContent(child);
            }
            child.delete();
        }
    }

    public static boolean isExistWedgeFile(Context context, String fileName) {
        // fileName is resolved relative to the cache directory, so a name containing "/" reaches
        // into subdirectories.
        File wedgeFile = new File(StorageUtils.getStoragePath(context) + APP_CATALOGUE_WEDGE, fileName);

        return wedgeFile.exists();
    }


    public static String getWedgeFileAbsolutePath(Context context, String fileName) {
        File wedgeFile = new File(StorageUtils.getStoragePath(context) + APP_CATALOGUE_WEDGE, fileName);
        // Callers get null when the file is missing, so they must check the result before opening
        // it.
        if (wedgeFile.exists()) {
            return wedgeFile.getAbsolutePath();
        } else {
            return null;
        }
    }
}
