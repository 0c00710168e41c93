/*
 * Loads the livesdk native library once, when the class is first used, and exposes three static
 * native entry points.
 */
package tv.panda.livesdk;

public class App {
    public native static int initialize();
    public native static void debug();
    public native static void release();

    static {
        try {
            System.loadLibrary("livesdk");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
