/*
 * Reads app metadata and device identifiers from the Android framework and turns some of them into
 * MD5 hex strings. getDeviceFingerprint concatenates labelled telephony, system-property and
 * settings values and hashes them with md5Hex. getAppChecksum then hashes that fingerprint again
 * together with the package name. Each lookup catches its own exceptions and falls back to an
 * empty string, zero or a fixed default, so callers see a missing value rather than a failure. The
 * channel lookup caches its result through PreferenceUtils2.
 */
package tv.panda.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtils2 {

    /**
     * Any non-null cached preference is returned as is. Otherwise the UMENG_CHANNEL manifest
     * meta-data is read and cached when non-empty. The "default" fallback is not cached, so the
     * manifest is read again on the next call.
     */
    public static String getUmengChannel(Context context) {
        String channel = PreferenceUtils2.getStringSafely(context, "UMENG_CHANNEL", null);
        if (channel == null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                channel = appInfo.metaData.getString("UMENG_CHANNEL");
                if (!TextUtils.isEmpty(channel)) {
                    PreferenceUtils2.putConfString(context, "UMENG_CHANNEL", channel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(channel)) {
                channel = "default";
            }
        }
        return channel;
    }

    /**
     * Returns an empty string when ctx is null or the package lookup fails.
     */
    public static String getVersionName(Context ctx) {
        String res = "";
        if (ctx != null) {
            try {
                PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                res = pi.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Returns zero when ctx is null or the package lookup fails.
     */
    public static int getVersionCode(Context ctx) {
        int res = 0;
        if (ctx != null) {
            try {
                PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                res = pi.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Each part sits in its own try, so a missing permission or absent API drops only that part.
     * The labels become part of the hashed text, so the hash depends on which parts succeeded.
     */
    public static String getDeviceFingerprint(Context context) {
        String deviceId = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imeistring = telephonyManager.getDeviceId();
            deviceId += "IMEI No :";
            if (imeistring != null) {
                deviceId += imeistring;
            }
        } catch (Exception ex) {
            // do nothing
        }
        try {
            final Class<?> c = Class.forName("android.os.SystemProperties");

            final Method get = c.getMethod("get", String.class, String.class);

            // Reflective call to SystemProperties.get(key, default), so "unknown" comes back when
            // the property is unset.
            final String serialnum = (String) (get.invoke(c, "ro.serialno", "unknown"));
            deviceId += " serial :";
            if (serialnum != null) {
                deviceId += serialnum;
            }
        } catch (Exception ignored) {
            // do nothing
        }
        try {
            Class myclass = Class.forName("android.os.SystemProperties");
            Method[] methods = myclass.getMethods(); // 获得类的方法
            Object[] params = {new String("ro.serialno"), new String("Unknown")};

            // Invokes whichever method sits at index 2 of the public method array with the two
            // strings. If that method does not accept them, the exception drops only this part.
            String serialnum2 = (String) methods[2].invoke(myclass, params);
            deviceId += " serial2 :";
            if (serialnum2 != null) {
                deviceId += serialnum2;
            }
        } catch (Exception e) {
        }
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                deviceId += " android ID :";
                deviceId += androidId;
            }
        } catch (Exception e) {
        }

        return md5Hex(deviceId);
    }

    /**
     * Hashes the bytes in the platform default charset and writes each byte as two lowercase hex
     * digits, padding values below 0x10 with a zero, so 0x0a becomes "0a". The result is 32
     * characters, or an empty string if MD5 is unavailable.
     */
    public static String md5Hex(String data) {
        byte[] bytes = new byte[0];
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            bytes = md.digest(data.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Maps the subscriber ID prefix to "1", "2" or "3". Other prefixes and an unavailable ID give
     * an empty string. URL encoding leaves these digits unchanged.
     */
    public static String getProviderCode(Context context) {
        String ProvidersName = "";
        String IMSI = null;
        try {
            TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            IMSI = iPhoneManager.getSubscriberId();
        } catch (Exception e) {
            // do nothing
        }
        if (IMSI == null) {
            ProvidersName = "";
        } else {
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                ProvidersName = "1";
            } else if (IMSI.startsWith("46001")) {
                ProvidersName = "2";
            } else if (IMSI.startsWith("46003")) {
                ProvidersName = "3";
            }
            try {
                ProvidersName = URLEncoder.encode(ProvidersName + "", "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }

        return ProvidersName;
    }

    /**
     * Hashes the already-hashed fingerprint concatenated with the package name. If building that
     * text throws, the empty string is hashed instead.
     */
    public static String getAppChecksum(Context context) {
        String pandaCHK = "";
        try {
            String packageName = context.getPackageName();
            pandaCHK = DeviceUtils2.getDeviceFingerprint(context) + packageName;
        } catch (Exception e) {
        }
        return md5Hex(pandaCHK);
    }

    /**
     * Returns the hash code of the first signing certificate of the named package. It is 0 when
     * the package is missing, has no signatures, or the lookup throws.
     */
    public static int getSignatureHash(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        int sig = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] s = pi.signatures;
            sig = s[0].hashCode();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sig;
    }

    /**
     * Returns an empty string when the telephony service, the permission or the ID is unavailable.
     */
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imeistring = telephonyManager.getDeviceId();
            if (imeistring != null) {
                imei = imeistring;
            }
        } catch (Exception ex) {
            // do nothing
        }
        return imei;
    }
}
