/*
 * Builds two cached device identifiers. pandaId hashes a string made of whatever hardware and
 * system IDs can be read, and getGuid hashes pandaId plus the package name. Both are held in
 * static fields, so each is computed once per process.
 */
package tv.panda.hudong.library.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 生成Guid
 */
public class GuidUtil {

    private static String pandaId = "";
    private static String guid = "";


    /***
     * 获取唯一ID
     */
    public static String getPandaId(Context context) {
        // The id string is built in a fixed order with fixed labels, so changing either changes
        // the hash and with it the id. Each source sits in its own try, so a source that fails,
        // such as one blocked by a denied phone permission, is simply skipped.
        if (pandaId == null || pandaId.length() == 0) {
            String id = "";

            try {
                // try IMEI as PandaId
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
                id += "IMEI No :";
                if (imei != null) {
                    id += imei;
                }

            } catch (Exception e) {
            }
            try {
                // try serial No
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class, String.class);
                // Reads the ro.serialno system property by reflection on the hidden
                // SystemProperties class, with "unknown" as the default.
                String serial = (String) (get.invoke(c, "ro.serialno", "unknown"));
                id += " serial :";
                if (serial != null) {
                    id += serial;
                }

            } catch (Exception e) {
            }

            try {
                // get serial No
                Class<?> c = Class.forName("android.os.SystemProperties");
                // Invokes whatever method sits at index 2 of getMethods with the same two
                // arguments; any failure leaves " serial2 :" out of the id.
                Method get = c.getMethods()[2];
                String serial = (String) (get.invoke(c, "ro.serialno", "Unknown"));
                id += " serial2 :";
                if (serial != null) {
                    id += serial;
                }

            } catch (Exception e) {
            }
            try {
                // try android ID as pandaId
                String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (android_id != null) {
                    id += " android ID :";
                    id += android_id;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            pandaId = Utils.md5(id);// md5后的ID

        }

        return pandaId;
    }


    /***
     * 创建guid，去获取新token使用
     */
    public static String getGuid(Context context) {
        if (TextUtils.isEmpty(guid)) {
            // pandaId is computed first because guid is derived from it.
            if (TextUtils.isEmpty(pandaId)) {
                // 为空时先生成pandaId
                getPandaId(context);
            }
            String id = "";
            try {
                String packageName = context.getPackageName();
                // Appending the package name gives each app on the same device a different guid,
                // even though they share the same pandaId.
                id = pandaId + packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            guid = Utils.md5(id);// md5后的ID
        }
        return guid;
    }




}
