package tv.panda.statistic.telravel.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * Device and app identifiers that the reports carry. The device id is Android's ANDROID_ID (no
 * phone-state permission is needed); guid, device-id hash and client id are its MD5.
 */
public class BaseUtils {

    public static String md5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The raw device id that the device-id hash is made from.
     */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceIdHash(Context context) {
        return md5Hex(getImei(context));
    }

    public static String getGuid(Context context) {
        return getDeviceIdHash(context);
    }

    public static String getClientId(Context context) {
        return getDeviceIdHash(context);
    }

    /**
     * The product-device id: the device hash bound to the app's package.
     */
    public static String getPdid(String guid, String packageName) {
        return md5Hex(guid + "|" + packageName);
    }

    public static String getPdid(Context context) {
        return getPdid(getDeviceIdHash(context), context.getPackageName());
    }

    public static String getPandaChk(Context context) {
        return getPdid(context);
    }

    /**
     * The fingerprint the fingerprint server gave this device, "" until it has.
     */
    public static String getDeviceFingerprint(Context context) {
        return tv.panda.statistic.device.DeviceIdManager.getInstance().getDeviceId();
    }

    /**
     * The signed-in user's id, "0" when nobody is signed in or the app hands out no account service.
     */
    public static String getUserId(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof tv.panda.videoliveplatform.AppServices) {
            tv.panda.videoliveplatform.api.PlayerService account = ((tv.panda.videoliveplatform.AppServices) app).getAccountService();
            if (account != null && account.getUserInfo() != null) {
                return String.valueOf(account.getUserInfo().rid);
            }
        }
        return "0";
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The UMENG_CHANNEL meta-data of the manifest, "" without one.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * MCC+MNC of the SIM's operator, "" without a SIM.
     */
    public static String getCarrierCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getSimOperator();
        return code == null ? "" : code;
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NO";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "UNKNOWN";
            default:
                return "3G";
        }
    }

    /**
     * "android_pad" on a large screen, "android" otherwise.
     */
    public static String getScreenType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "android_pad" : "android";
    }

    public static String getSystemInfo(Context context) {
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * A stream URL up to and including ".flv", without what follows.
     */
    public static String cutAfterFlv(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int index = url.indexOf(".flv");
        return index >= 0 ? url.substring(0, index + 4) : url;
    }
}
