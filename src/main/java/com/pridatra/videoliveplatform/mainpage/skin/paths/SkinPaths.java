/*
 * Defines skin folder paths: a relative appskin directory and a pandaskin directory under external
 * storage, each ending in a separator.
 */
package com.pridatra.videoliveplatform.mainpage.skin.paths;

import android.os.Environment;

import java.io.File;

public class SkinPaths {
    public static final String APP_SKIN_DIR = File.separator + "appskin" + File.separator;
    public static final String PANDA_SKIN_DIR = Environment.getExternalStorageDirectory() + File.separator + "pandaskin" + File.separator;
}
