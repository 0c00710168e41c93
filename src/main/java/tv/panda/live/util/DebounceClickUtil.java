/*
 * A global 500 ms click gate shared by all callers: a click passes only if the last accepted click
 * was at least 500 ms earlier.
 */
package tv.panda.live.util;

public class DebounceClickUtil {
  private static long lastClickTime = 0;

  public static boolean isClickAllowed() {
    long currentTime = System.currentTimeMillis();
    if (Math.abs(currentTime - lastClickTime) < 500) {
      // 警告：可能有抖动
      return false;
    }
    // Only accepted clicks reset the window, so clicks at 1000, 1300 and 1600 ms pass, fail, then
    // pass.
    lastClickTime = currentTime;
    return true;
  }
}
