/*
 * Reads typed values from a JSONObject and falls back to the given default when the key is
 * missing, the value cannot be converted, or the object is null.
 */
package tv.panda.util;

import org.json.JSONObject;

public class JsonUtil {

	public static int optInt(JSONObject jsonObj, String key, int defVal) {
		int value = defVal;
		try {
			value = jsonObj.getInt(key);
		} catch (Exception e) {
		}
		return value;
	}

	public static long optLong(JSONObject jsonObj, String key, long defVal) {
		long value = defVal;
		try {
			value = jsonObj.getLong(key);
		} catch (Exception e) {
		}
		return value;
	}

	public static String optString(JSONObject jsonObj, String key, String defVal) {
		String value = defVal;
		try {
			value = jsonObj.getString(key);
		} catch (Exception e) {
		}
		return value;
	}
}
