/*
 * Stand-in for an internal class of the Kingsoft (KSYun) P2P SDK com.ksyun.pp (not served by any registry): where the P2P core library is kept. The stand-in has no core
 * library: none is bundled, and ensuring one fails.
 */
package com.ksyun.pp.util;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

public class LibraryFileHelper {
    private static String libDirName = "kcglib";

    public static void initialize(HashMap<String, String> params) {
        if (params != null && params.get("lib_dir") != null) {
            libDirName = params.get("lib_dir");
        }
    }

    public static boolean hasLibrary(Context context, String name) {
        return false;
    }

    public static String getLibDir(Context context) {
        return new File(context.getFilesDir(), libDirName).getAbsolutePath();
    }

    public static String getLibFileName(String name) {
        return "lib" + name + ".so";
    }

    public static String getTempFileName(String name) {
        return "lib" + name + ".so.tmp";
    }

    public static String getBackupFileName(String name) {
        return "lib" + name + ".so.bak";
    }

    public static boolean ensureLibrary(Context context, String name, boolean remote) {
        return new File(getLibDir(context), getLibFileName(name)).exists();
    }
}
