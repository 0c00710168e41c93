/*
 * Holds the SDK version string and build number as non-final static fields.
 */
package tv.panda.xingyan.xingyan_glue.preference;

public class SDKVersion {
    //版本号
    public static String ver = "1.3.5";
    // build 版本
    public static int buildVer = 1254;
}
