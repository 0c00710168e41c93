/*
 * Holds the SDK version name and its build number as static fields.
 */
package tv.panda.hudong.library.config;

/**
 * Version
 */

public class SDKVersion {
    public static String ver = "1.9.10";//版本号
    public static int buildVer = 2127;//修订版本号
}
