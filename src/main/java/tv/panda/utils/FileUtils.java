package tv.panda.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File checks, copies and recursive deletes.
 */
public class FileUtils {

    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return exists(path) && new File(path).isFile();
    }

    public static boolean isDir(String path) {
        return exists(path) && new File(path).isDirectory();
    }

    /** Files under the directory, and with recursive those of its subdirectories. */
    public static List<File> listFilesInDir(String dirPath, boolean recursive) {
        List<File> list = new ArrayList<>();
        if (!isDir(dirPath)) {
            return list;
        }
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                list.add(file);
                if (recursive && file.isDirectory()) {
                    list.addAll(listFilesInDir(file.getAbsolutePath(), true));
                }
            }
        }
        return list;
    }

    public static boolean copyFile(File src, File dest) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    public static boolean copy(File src, File dest) {
        return copyFile(src, dest);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteDir(File dir) {
        return deleteFile(dir);
    }

    public static boolean deleteDirectory(File dir) {
        return deleteFile(dir);
    }

    /** Empties the app's internal and external cache directories, keeping the directories. */
    public static void clearCacheFiles(Context context) {
        clearDir(context.getCacheDir());
        clearDir(context.getExternalCacheDir());
    }

    private static void clearDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }
}
