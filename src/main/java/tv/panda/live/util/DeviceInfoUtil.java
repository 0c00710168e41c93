/*
 * Reads the install channel and version from the app's manifest into static fields that the
 * getters return. It also builds a device ID by hashing whatever identifiers can be read.
 * initChannel stores the manifest channel and versionName. initExtras overwrites both: it appends
 * "_embed" to the channel and takes the version from the ANCHOR_VERSION meta-data. Whichever init
 * runs last therefore decides the cached values, and until either runs the getters return empty
 * strings.
 */
package tv.panda.live.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.security.MessageDigest;

public class DeviceInfoUtil {

  private static String channel = "";
  private static String version = "";
  private static String deviceIdCache = "";

  public static void initChannel(Context context) {
    readChannelFromManifest(context);
    readVersionName(context);
  }

  public static void initExtras(Context ctx) {
    buildEmbedChannel(ctx);
    readAnchorVersion(ctx);
  }

  /**
   * Returns the cached channel; the context argument is not read.
   */
  public static String getChannel(Context context) {
    return channel;
  }

  /**
   * If the lookup throws, for example when the manifest has no meta-data, the field keeps its
   * previous value. A null or empty result is stored as an empty string, so the getter never
   * returns null.
   */
  private static String readChannelFromManifest(Context context) {
    if (null == context) {
      return "";
    }
    try {
      PackageManager pm = context.getApplicationContext().getPackageManager();
      ApplicationInfo appInfo =
          pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      channel = appInfo.metaData.getString("UMENG_CHANNEL");
    } catch (Throwable e) {
      e.printStackTrace();
    }

    if (TextUtils.isEmpty(channel)) {
      channel = "";
    }
    return channel;
  }

  /**
   * For example, a manifest channel "abc" is stored as "abc_embed".
   */
  private static String buildEmbedChannel(Context context) {
    channel = readChannelFromManifest(context) + "_embed";
    return channel;
  }

  public static String getVersion(Context ctx) {
    return version;
  }

  private static String readVersionName(Context ctx) {
    if (null == ctx) {
      return "";
    }
    try {
      PackageManager pm = ctx.getApplicationContext().getPackageManager();
      PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
      version = packageInfo.versionName;
    } catch (Throwable e) {
      e.printStackTrace();
    }

    if (TextUtils.isEmpty(version)) {
      version = "";
    }
    return version;
  }


  /**
   * Writes the same version field that readVersionName fills, replacing the versionName with this
   * meta-data value or an empty string.
   */
  private static String readAnchorVersion(Context ctx) {
    if (null == ctx) {
      return "";
    }
    try {
      ApplicationInfo appInfo = ctx.getPackageManager()
          .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
      version = appInfo.metaData.getString("ANCHOR_VERSION");
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (TextUtils.isEmpty(version)) {
      version = "";
    }
    return version;
  }

  public static String getPlatformName() {
    return "android_stream";
  }

  /**
   * context must be non-null, because it is used outside the try block. Returns the hash code of
   * the first signature of pkg, or 0 if the package or its signatures can't be read.
   */
  public static int getSignatureHash(Context context, String pkg) {
    PackageManager pm = context.getApplicationContext().getPackageManager();
    int signHashCode = 0;
    try {
      PackageInfo pInfo = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
      Signature[] signs = pInfo.signatures;
      signHashCode = signs[0].hashCode();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return signHashCode;
  }

  /**
   * Each identifier is read in its own try block, so one failure, such as a missing permission,
   * drops only that piece. The serial number is read twice through reflection with different
   * default values, each under its own label. The IMEI and serial labels are appended even when
   * their value is null, while the Android ID label appears only with a value. The joined text is
   * hashed with MD5.
   */
  public static String getDeviceId(Context context) {
    if (TextUtils.isEmpty(deviceIdCache)) {
      String str = "";
      try {
        TelephonyManager tm =
            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String imeistring = tm.getDeviceId();
        str += "IMEI No :";
        if (imeistring != null) {
          str += imeistring;
        }
      } catch (Exception e) {
      }

      try {
        Class myclass2 = Class.forName("android.os.SystemProperties");
        Method get =
              myclass2.getMethod("get", String.class, String.class);

        String serialnum = (String) (get.invoke(myclass2, "ro.serialno", "unknown"));

        str += " serial :";
        if (serialnum != null) {
          str += serialnum;
        }
      } catch (Exception e) {
      }

      try {
        Class myclass2 = Class.forName("android.os.SystemProperties");
        Method method = myclass2.getMethod("get", String.class, String.class);

        Object[] params = new Object[] { new String("ro.serialno"), new String("Unknown") };
        String serialnum = (String) (method.invoke(myclass2, params));

        str += " serial2 :";
        if (serialnum != null) {
          str += serialnum;
        }
      } catch (Exception e) {
      }

      try {
        String string =
            Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (string != null) {
          str += " android ID :";
          str += string;
        }
      } catch (Exception e) {
      }

      // The cache is only skipped while it is empty. The hash is therefore computed once per
      // process, unless hashing fails and returns an empty string.
      deviceIdCache = md5(str);
    }

    return deviceIdCache;
  }

  /**
   * Returns the lowercase hex of the MD5 digest of the string's bytes in the platform default
   * charset. If the digest can't be made, the empty array gives an empty result.
   */
  public static String md5(String str) {
    byte[] digest = new byte[0];
    try {
      MessageDigest md;
      md = MessageDigest.getInstance("MD5");
      md.update(str.getBytes());
      digest = md.digest();
    } catch (Exception e) {
      e.printStackTrace();
    }

    StringBuilder hex = new StringBuilder(digest.length * 2);
    for (byte b : digest) {
      // Pads bytes below 0x10 so every byte takes two digits: 0x0A gives "0a", not "a".
      if ((b & 0xFF) < 0x10) {
        hex.append("0");
      }
      hex.append(Integer.toHexString(b & 0xFF));
    }

    return hex.toString();
  }

  /**
   * True only on Lollipop or later and only when all three screen-capture classes can be loaded;
   * any loading failure gives false.
   */
  public static boolean isMediaProjectionSupported() {
    boolean sdkVersionReq = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    if (sdkVersionReq) {
      try {
        Class.forName("android.media.projection.MediaProjection");
        Class.forName("android.hardware.display.VirtualDisplay");
        Class.forName("android.media.projection.MediaProjectionManager");
        return true;
      } catch (Throwable e) {
      }
    }
    return false;
  }
}
