/*
 * Derives a stable identifier by joining labelled readings of the IMEI, the ro.serialno property
 * (read twice) and ANDROID_ID, then MD5-hashing the text. The hash is cached in a static field for
 * the life of the process, and the salted and package variants rehash it with the package name.
 * Each reading has its own try, so a refused permission or an unavailable API only drops that
 * part.
 */
package tv.panda.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class DeviceIdUtil {

	/**
	 * An empty value means the id has not been computed yet, and every method tests for emptiness
	 * to decide whether to compute it.
	 */
	private static String cachedDeviceId = "";
	
	private static String cachedPackageId = "";

	public static String getDeviceId2(Context context) {
		if (cachedDeviceId == null || cachedDeviceId.length() == 0) {
			String szDevId = "";
			String m_szImei = "";
			try {
				final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String szImei = tm.getDeviceId();
				// The label stays even when getDeviceId returns null, so the text still marks that
				// part.
				m_szImei = szDevId + "IMEI No :";
				if (szImei != null) {
					m_szImei = m_szImei + szImei;
				}
			} catch (Exception e) {
			}

			try {
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class, String.class);
				// SystemProperties is a hidden platform class, so it is reached through
				// reflection. The second argument is the default returned when the property is
				// unset.
				String m_szSPLSerial = (String) (get.invoke(c, "ro.serialno", "unknown"));
				m_szImei = m_szImei + " serial :";
				if (m_szSPLSerial != null) {
					m_szImei = m_szImei + m_szSPLSerial;
				}
			} catch (Exception e) {
			}

			try {
				// Reads the serial again through SystemProperties.get(String, String)
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class, String.class);
				Object[] xxx = new Object[2];
				xxx[0] = new String("ro.serialno");
				xxx[1] = new String("Unknown");
				String m_szSPLSerial2 = (String) get.invoke(c, xxx);
				m_szImei = m_szImei + " serial2 :";
				if (m_szSPLSerial2 != null) {
					m_szImei = m_szImei + m_szSPLSerial2;
				}
			} catch (Exception e) {
			}

			try {
				String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (androidId != null) {
					m_szImei = m_szImei + " android ID :";
					m_szImei = m_szImei + androidId;
				}
			} catch (Exception e) {
			}

			// This is the only place the cache is set. A 32-character hex result makes later calls
			// skip all the readings above.
			cachedDeviceId = Md5Util.md5(m_szImei);
		}

		return cachedDeviceId;
	}

	/**
	 * The result is not cached: each call hashes device id, package name and salt again, so the
	 * same salt gives the same value within one app.
	 */
	public static String getSaltedDeviceId(Context context, String salt) {
		
		if(TextUtils.isEmpty(cachedDeviceId)){
			getDeviceId2(context);
		}
		
		String szDevId = "";
		try {
			String pkgName = context.getPackageName();

			szDevId = cachedDeviceId + pkgName + salt;
		} catch (Exception e) {
		}

		return Md5Util.md5(szDevId);
	}
	
	
	/**
	 * Works like getSaltedDeviceId without a salt, but keeps its hash in cachedPackageId after the
	 * first call.
	 */
	public static String getPackageDeviceId(Context context){
		if (TextUtils.isEmpty(cachedPackageId)) {
			if(TextUtils.isEmpty(cachedDeviceId)){
				getDeviceId2(context);
			}
			
			String keyStr = "";
			try {
				String pkgName = context.getPackageName();
				keyStr =  cachedDeviceId + pkgName ;
			} catch (Exception e) {
			}

			cachedPackageId = Md5Util.md5(keyStr);
		}

		return cachedPackageId;
	}

}
