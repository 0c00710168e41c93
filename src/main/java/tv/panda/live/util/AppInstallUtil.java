/*
 * Asks the package manager whether a package is installed, and opens an installed game through its
 * launch intent. If the game is missing, it shows a short toast instead.
 */
package tv.panda.live.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

public class AppInstallUtil {

  public static boolean launching = false;
  public static boolean installChecked = false;

  /**
   * Returns false for an empty name or a null context without asking the package manager.
   */
  public static boolean isInstalled(Context context, String pkgName) {
    boolean installed = false;
    if (TextUtils.isEmpty(pkgName)) {
      return installed;
    }
    if (null != context) {
      PackageManager pm = context.getApplicationContext().getPackageManager();
      installed = queryPackageInstalled(pm, pkgName);
    }
    return installed;
  }

  /**
   * 启动游戏
   */
  public static boolean launchGame(Activity context, String packageName) {
    // A null or finishing activity returns false at once, so no activity or toast is started from
    // it.
    if (context == null || context.isFinishing()) return false;//防止后台调用实例
    // Any failure, including one thrown by startActivity, is caught and reported as false.
    try {
      PackageManager pm = context.getApplicationContext().getPackageManager();
      boolean installed = queryPackageInstalled(pm, packageName);
      if (installed) {
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        context.startActivity(intent);
        return true;
      } else {
        Toast.makeText(context, "没有安装该游戏!", Toast.LENGTH_SHORT).show();
        return false;
      }
    } catch (Throwable e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * getPackageInfo throws when the package isn't installed; the exception is caught, pi stays null
   * and the result is false. Returned info with an empty package name also counts as not
   * installed.
   */
  private static boolean queryPackageInstalled(PackageManager pm, String pkgName) {
    PackageInfo pi = null;
    try {
      pi = pm.getPackageInfo(pkgName, 0);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return (pi == null || TextUtils.isEmpty(pi.packageName)) ? false : true;
  }
}
