/*
 * Base type for requests. Subclasses override the hooks (getUrl, validate, isPost, supportsRetry,
 * getRequiredKeys), which here return defaults. Headers and extras are guarded by the instance
 * lock. typeMap maps names to classes, and getPacker builds its codec from that map.
 */
package tv.panda.appinfo.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class BaseRequest {

	protected PacketCodec packer;
	protected int retryCount = 0;
	protected boolean cached = false;

	protected Map<String, Class<?>> typeMap = new HashMap<String, Class<?>>();
	protected Map<String, String> headers = new HashMap<String, String>();
	protected Map<String, String> extras = new HashMap<String, String>();

	public String getUrl() {
		return null;
	}

	/**
	 * Appends each entry with a non-empty key and a non-null value as "&key=value", in the map's
	 * iteration order and without encoding. If first is true, the leading "&" becomes "?".
	 * Example: base "/p", params {a=1}, first=true gives "/p?a=1". An empty base or null params
	 * give "".
	 */
	protected String buildUrl(String baseUrl, Map<String, String> params, boolean first) {
		String url = "";
		if (!TextUtils.isEmpty(baseUrl) && params != null) {
			String addition = "";
			Iterator<Entry<String, String>> it = params.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				String key = entry.getKey();
				String value = entry.getValue();
				if (!TextUtils.isEmpty(key) && value != null) {
					addition += "&" + key + "=" + value;
				}
			}
			url = baseUrl + (first ? addition.replaceFirst("&", "?") : addition);
		}
		return url;
	}

	public void putHeader(String key, String value) {
		synchronized (this) {
			headers.put(key, value);
		}
	}

	public boolean validate(String allResponseString) {
		return false;
	}

	public Class<?> getParamClass(String key) {
		return typeMap.get(key);
	}

	public void putExtra(String key, String value) {
		synchronized (this) {
			extras.put(key, value);
		}
	}

	@NonNull
	public String[] getRequiredKeys() {
		return new String[0];
	}

	public String getHeader(String key) {
		synchronized (this) {
			return headers.get(key);
		}
	}

	public boolean isPost() {
		return false;
	}

	public boolean supportsRetry() {
		return true;
	}

	public boolean isCached() {
		return cached;
	}

	/**
	 * Creates the class stored under "cls_packer" through its no-argument constructor. If the
	 * class is absent, creation throws or the object is not a PacketCodec, the method returns null
	 * and tries again on the next call.
	 */
	public PacketCodec getPacker() {
		if (packer == null) {
			try {
				Class<?> packerType = typeMap.get("cls_packer");
				if (packerType != null) {
					Object obj = packerType.newInstance();
					if (obj instanceof PacketCodec) {
						packer = (PacketCodec) obj;
					}
				}
			} catch (Exception ex) {}
		}
		return packer;
	}
}
