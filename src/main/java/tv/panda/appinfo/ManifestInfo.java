/*
 * A lazily created singleton that caches manifest values once init is called. The "ps_plat"
 * meta-data entry is stored under "plat" and the package versionName under "version". Before init,
 * or for any other key, getValue returns null.
 */
package tv.panda.appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class ManifestInfo {

	private static ManifestInfo instance;

	public static ManifestInfo getInstance() {
		if (instance == null) {
			instance = new ManifestInfo();
		}
		return instance;
	}

	private Context context;
	private Map<String, String> values = new HashMap<String, String>();

	public String getValue(String key) {
		if (values.containsKey(key)) {
			return values.get(key);
		} else {
			return null;
		}
	}

	public void init(Context context) {
		this.context = context;

		try {
			// If the meta-data bundle is missing, the exception is swallowed and "plat" is never
			// stored; a missing entry stores null. In both cases getValue("plat") yields null.
			ApplicationInfo options = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
			String plat = options.metaData.getString("ps_plat");
			values.put("plat", plat);
		} catch (Exception ex) {}

		try {
			String version = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
			values.put("version", version);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
