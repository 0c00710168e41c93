/*
 * Holds one public mutable static flag that starts as true.
 */
package tv.panda.safewebview.config;

public class SafeWebViewEnabled {
    public static boolean enabled = true;
}
