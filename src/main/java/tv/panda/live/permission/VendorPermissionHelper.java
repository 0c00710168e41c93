/*
 * Builds an intent that opens an app permission or details screen suited to the device
 * manufacturer, then launches it through a PermissionHost. openSettings picks a builder by
 * substring of the lower-cased manufacturer name, and each builder may switch to the standard
 * application details screen based on API level, a system property read via getprop, or whether
 * the target activity resolves. If launching the chosen intent throws, the standard details screen
 * is launched instead.
 */
package tv.panda.live.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import tv.panda.live.permission.host.PermissionHost;
import tv.panda.live.util.DigitUtils;

/**
 * 不同厂商设置APP打开界面
 *
 */
public class VendorPermissionHelper {

    /**
     * Read and lower-cased once when the class loads; every check below matches substrings against
     * it.
     */
    private static final String manufacturer = Build.MANUFACTURER.toLowerCase();
    private PermissionHost host;

    public VendorPermissionHelper(PermissionHost host) {
        this.host = host;
    }

    public void openSettings(int requestCode) {
        Intent intent;
        // Checks run in this order and the first matching substring wins; any unmatched
        // manufacturer goes straight to the standard details screen.
        if(manufacturer.contains("huawei")){
            intent = huaweiIntent(host.getContext());
        }else if(manufacturer.contains("xiaomi")){
            intent = xiaomiIntent(host.getContext());
        }else if(manufacturer.contains("oppo")){
            intent = oppoIntent(host.getContext());
        }else if(manufacturer.contains("vivo")){
            intent = vivoIntent(host.getContext());
        }else if(manufacturer.contains("meizu")){
            intent = meizuIntent(host.getContext());
        }else if(manufacturer.contains("meitu")){
            intent = meituIntent(host.getContext());
        }else{
            intent = defaultSettingsIntent(host.getContext());
        }
        // A component absent on the device makes the launch throw, so the standard screen is
        // tried; if that launch also throws, the exception reaches the caller.
        try{
            host.launchIntent(intent, requestCode);
        }catch (Exception e) {
            intent = defaultSettingsIntent(host.getContext());
            host.launchIntent(intent, requestCode);
        }
    }

    /**
     * Must list the same substrings as openSettings for the two to agree on which devices get a
     * vendor screen.
     */
    public static boolean isVendorRom(){
        boolean bRet = false;
        if(manufacturer.contains("huawei")){
            bRet = true;
        }else if(manufacturer.contains("xiaomi")){
            bRet = true;
        }else if(manufacturer.contains("oppo")){
            bRet = true;
        }else if(manufacturer.contains("vivo")){
            bRet = true;
        }else if(manufacturer.contains("meizu")){
            bRet = true;
        }else if(manufacturer.contains("meitu")){
            bRet = true;
        }
        return bRet;
    }

    private static Intent defaultSettingsIntent(Context context) {
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package URI tells the details screen which app to show.
        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return localIntent;
    }

    private static Intent huaweiIntent(Context context) {
        Intent intent;
        // From API 23 the standard screen is used; older releases target the vendor permission
        // manager component directly.
        if (Build.VERSION.SDK_INT >= 23) {
            intent = defaultSettingsIntent(context);
        } else {
            intent = new Intent();
            ComponentName comp = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity");
            intent.setComponent(comp);
        }
        return intent;
    }

    private static Intent xiaomiIntent(Context context) {
        Intent intent;
        String property = getSystemProperty("ro.miui.ui.version.name");
        // An empty or null property, or one containing the digit 7 or 8, selects the vendor
        // permission editor; a value with neither digit, such as one ending in 10, gets the
        // standard screen.
        if (TextUtils.isEmpty(property) || property.contains("7") || property.contains("8")) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", context.getPackageName());
        } else {
            intent = defaultSettingsIntent(context);
        }
        return intent;
    }

    private static Intent vivoIntent(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packagename", context.getPackageName());

        String systemVersion = getSystemProperty("ro.vivo.os.version");
        float floatVersion = DigitUtils.parseFloat(systemVersion);

        // Below 4.0 the first component is tried and, if nothing resolves it, the second is set
        // without a further check; at 4.0 or above the intent is replaced, so the packagename
        // extra added above is dropped.
        if (floatVersion >= 4.0f) {   //适配 vivo os 4.0系统新版本
            intent = defaultSettingsIntent(context);
        } else {
            ComponentName comp = new ComponentName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            intent.setComponent(comp);
            if (!isIntentResolvable(context, intent)) {  // 如果上面的intent无效 则走 else
                ComponentName comp2 = new ComponentName("com.iqoo.secure",
                        "com.iqoo.secure.safeguard.SoftPermissionDetailActivity");
                intent.setComponent(comp2);
            }
        }
        return intent;
    }

    private static Intent oppoIntent(Context context) {
        Intent intent = new Intent();
        // No version or resolvability check here; a missing component is handled by the retry in
        // openSettings.
        intent.putExtra("packageName", context.getPackageName());
        ComponentName comp = new ComponentName("com.color.safecenter",
                "com.color.safecenter.permission.PermissionManagerActivity");
        intent.setComponent(comp);

        return intent;
    }

    private static Intent meizuIntent(Context context) {
        Intent intent;
        // From API 24 the standard screen is used instead of the vendor security activity.
        if (Build.VERSION.SDK_INT >= 24) {
            intent = defaultSettingsIntent(context);
        } else {
            intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.putExtra("packageName", context.getPackageName());
            ComponentName comp = new ComponentName("com.meizu.safe",
                    "com.meizu.safe.security.AppSecActivity");
            intent.setComponent(comp);
        }
        return intent;
    }

    private static Intent meituIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("packageName", context.getPackageName());
        ComponentName comp = new ComponentName("com.meitu.security",
                "com.meitu.security.ui.PermissionControlPageActivity");
        intent.setComponent(comp);
        return intent;
    }

    /**
     * 判断 Intent 是否有效
     */
    private static boolean isIntentResolvable(Context mContext, Intent intent) {
        PackageManager packageManager = mContext.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the query to activities accepting the default category, which
        // is what a plain start would reach.
        List<?> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs the getprop shell command and keeps only the first output line; an IOException
            // yields the empty string, while a command that prints nothing yields null from
            // readLine.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
        } catch (IOException ex) {
            return "";
        } finally {
            // Close errors are ignored because the line has already been read.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {

                }
            }
        }
        return line;
    }
}
