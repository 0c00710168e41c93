/*
 * Holds the client's identity and network values behind synchronized accessors, so each read or
 * write takes the instance lock. Platform and version are filled lazily from ManifestInfo on first
 * read, so ManifestInfo.init must run before then for manifest values to be used. Without them,
 * platform falls back to "android" and version stays "".
 */
package tv.panda.appinfo;

import android.text.TextUtils;

public class ClientInfo {
	private String platform = "";
	private String version = "";
	private String appKey = "";
	private String deviceId = "";
	private String sessionKey = "";
	/**
	 * Starts as null rather than "" so hasNetworkName can tell whether setNetworkName has ever
	 * been called, while getNetworkName still reports "".
	 */
	private String networkName = null;
	private String emptyPlaceholder = "empty_pdft";
	private String networkType = "wifi?";

	public synchronized String getPlatform() {
		// An empty value, including one stored through setPlatform(""), triggers the manifest
		// lookup again on the next read.
		if (TextUtils.isEmpty(platform)) {
			String plat = ManifestInfo.getInstance().getValue("plat");
			if (!TextUtils.isEmpty(plat)) {
				platform = plat;
			} else {
				platform = "android";
			}
		}
		return platform;
	}

	public synchronized void setPlatform(String value) {
		if (value != null) {
			platform = value;
		}
	}

	public synchronized String getVersion() {
		// The fallback stores "" back, so while the manifest has no version every call repeats the
		// lookup.
		if (TextUtils.isEmpty(version)) {
			String ver = ManifestInfo.getInstance().getValue("version");
			if (!TextUtils.isEmpty(ver)) {
				version = ver;
			} else {
				version = "";
			}
		}
		return version;
	}

	public synchronized void setAppKey(String value) {
		appKey = value;
	}

	public synchronized String getAppKey() {
		return appKey;
	}

	public synchronized void setDeviceId(String value) {
		deviceId = value;
	}

	public synchronized String getDeviceId() {
		return deviceId;
	}

	public synchronized void setSessionKey(String value) {
		sessionKey = value;
	}

	public synchronized String getSessionKey() {
		return sessionKey;
	}

	/**
	 * Returns true only when the stored name changes, and null counts as "". The first call with
	 * null returns true and sets the name to ""; a later null returns false.
	 */
	public synchronized boolean setNetworkName(String name) {
		if (name == null) {
			name = "";
		}

		boolean changed = false;
		if (!name.equals(networkName)) {
			networkName = name;
			changed = true;
		}
		return changed;
	}

	public synchronized String getNetworkName() {
		return networkName == null ? "" : networkName;
	}

	public synchronized void setEmptyPlaceholder(String value) {
		emptyPlaceholder = value;
	}

	public synchronized void setNetworkType(String value) {
		networkType = value;
	}

	public synchronized boolean hasNetworkName() {
		return networkName != null;
	}

	public synchronized String getEmptyPlaceholder() {
		return emptyPlaceholder;
	}

	public synchronized String getNetworkType() {
		return networkType;
	}
}
