package com.pridatra.videoliveplatform.util;

import android.content.Context;
import android.text.TextUtils;

import tv.panda.statistic.telravel.utils.BaseUtils;
import tv.panda.utils.PreferenceUtils2;

public class ChannelUtils {

	public static String getChannel(Context context) {
		String channel = PreferenceUtils2.getStringSafely(context, "UMENG_CHANNEL", null);
		// Only a missing value triggers the lookup. A failed or empty lookup is not cached, so the
		// next call reads the manifest again.
		if (channel == null) {
			try {
				channel = BaseUtils.getChannel(context);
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
	
}
