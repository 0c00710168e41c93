/*
 * Checks, once and only in the constructor, whether WeChat, QQ or Weibo package names appear among
 * the installed packages. It caches the three answers in fields that the getters return. Two
 * static helpers list all installed packages and the non-system subset.
 */
package tv.panda.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * <p/>
 * 判断是否安装了第三方Share App工具。
 * <p/>
 * <p/>
 * 目前支持以下几种app：
 * <p/>
 * <p/>
 * 微信
 * <p/>
 * <p/>
 * 新浪微博
 * <p/>
 * <p/>
 * QQ
 */
public class ShareAppChecker {
    private Context context;
    private boolean hasWeChat = false;
    private boolean hasQq = false;
    private boolean hasWeibo = false;

    public ShareAppChecker(Context context) {
        this.context = context;
        // Detection runs only here, so a later install or removal is not reflected until a new
        // instance is made.
        this.checkInstalledApps(this.context);
    }

    public boolean isWeChatInstalled() {
        return hasWeChat;
    }

    public boolean isQqInstalled() {
        return hasQq;
    }

    public boolean isWeiboInstalled() {
        return hasWeibo;
    }

    /**
     * 检查此设备上是否有上述三种分享应用安装;
     */
    private void checkInstalledApps(Context context) {
        // An exception while listing or scanning is swallowed, and any flag not yet set stays
        // false.
        try {
            List<PackageInfo> mpInfo = context.getApplicationContext().getPackageManager()
                    .getInstalledPackages(0);
            if (this.containsPackage(mpInfo, "com.tencent.mm")) {
                hasWeChat = true;
            }
            // Weibo counts as installed if either of its two package names is present.
            if (this.containsPackage(mpInfo, "com.sina.weibo") || this.containsPackage(mpInfo, "com.sina.weibog3")) {
                hasWeibo = true;
            }
            if (this.containsPackage(mpInfo, "com.tencent.mobileqq")) {
                hasQq = true;
            }
        } catch (Exception exception) {

        }
    }

    /**
     * Scans linearly for an exact package-name match; a null list returns false.
     */
    private boolean containsPackage(List<PackageInfo> mpInfo, String uri) {
        if (mpInfo != null) {
            for (int i = 0; i < mpInfo.size(); i++) {
                String pn = mpInfo.get(i).packageName;
                if (pn.equals(uri)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static List<PackageInfo> getNonSystemPackages(Context ctx) {
        List<PackageInfo> myAppInfos = new ArrayList<>();
        try {
            List<PackageInfo> packageInfos = getInstalledPackages2(ctx);
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo packageInfo = packageInfos.get(i);
                // Keeps packages without FLAG_SYSTEM. An exception, such as one from a package
                // with no applicationInfo, ends the scan and returns what was collected so far.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {// 非系统应用
                    myAppInfos.add(packageInfo);
                }
            }
        } catch (Exception e) {
        }
        return myAppInfos;
    }

    public static List<PackageInfo> getInstalledPackages2(Context ctx) {
        // Has no exception handling, so direct callers see any failure from the package manager.
        return ctx.getPackageManager().getInstalledPackages(0);
    }
}
