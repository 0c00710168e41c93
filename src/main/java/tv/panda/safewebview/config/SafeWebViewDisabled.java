/*
 * Holds one public mutable static flag that starts as false.
 */
package tv.panda.safewebview.config;

public class SafeWebViewDisabled {
    public static boolean disabled = false;
}
