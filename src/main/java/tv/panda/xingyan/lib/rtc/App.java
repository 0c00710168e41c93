/*
 * Loads the rtcsdk native library when the class is first used and exposes its native initialize,
 * release and debug entry points.
 */
package tv.panda.xingyan.lib.rtc;

public class App
{
    /**
     * load native library
     */
    static
    {
        try {
            System.loadLibrary("rtcsdk");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static native int initialize();
    public static native void release();
    public static native void debug();
}
