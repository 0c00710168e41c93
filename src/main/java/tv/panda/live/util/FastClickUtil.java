package tv.panda.live.util;

public class FastClickUtil {

  private FastClickUtil() {
  }

  private static long lastClickTime;
  /**
   * 快速点击间隔
   */
  private static final int SPACE_TIME = 200;


  /**
   * 是否是快速点击
   */
  public synchronized static boolean isFastClick() {
    long time = System.currentTimeMillis();
    //如果点击间隔小于一定值，视为快速点击
    if (time - lastClickTime < SPACE_TIME) {
      return true;
    }
    lastClickTime = time;
    return false;
  }
}
