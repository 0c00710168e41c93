/*
 * Chooses the camera implementation used for recording: getCompatCamera returns a new
 * CameraCompat14 on every call, without consulting the context.
 */
package tv.panda.hudong.library.biz.record.camera;

import android.content.Context;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

import tv.panda.hudong.library.logger.HDLogger;

public class CameraCompat {
	private static final String TAG = "CameraCompat";
	/**
	 * Matched exactly against Build.MODEL; isModelSupport returns false for any model in this
	 * list.
	 */
	private static final List<String> modelBlackList = Arrays.asList("EVA-AL10", "Redmi Note 2", "vivo X7", "OPPO R9s");
	
	
	public static ICamera getCompatCamera(Context context) {
		return new CameraCompat14();
	}
	
	private static boolean isCamera21Support() {
		return Build.VERSION.SDK_INT >= 21;
	}
	
	private static boolean isModelSupport() {
		String model = android.os.Build.MODEL;
		// The model is logged at error level on every call.
		HDLogger.e(TAG, "android.os.Build.MODEL: " + model);
		if (modelBlackList.contains(model)) {
			return false;
		} else {
			return true;
		}
	}
}
