/*
 * Turns a string into a long, giving 0 for null, empty or unparseable input instead of throwing.
 */
package com.pridatra.videoliveplatform.util;

import android.text.TextUtils;

public class SafeParser {

	static public long parseLongSafely(String data) {
		long ret = 0;
		try {
			if (TextUtils.isEmpty(data) == false)
				ret = Long.parseLong(data);
		} catch (Exception e) {
		}
		return ret;
	}
}
