/*
 * Answers whether the device maker, read from Build.MANUFACTURER and trimmed, equals a known name
 * ignoring case.
 */
package tv.panda.game;

import android.os.Build;

public class DeviceUtils2 {

	public static boolean isHuawei() {
		return matchesManufacturer(DEVICE_HUAWEI);
	}

    public static boolean isOppo() {
        return matchesManufacturer(DEVICE_OPPO);
    }

	private static String getManufacturer() {
		String manufacturerName = Build.MANUFACTURER;
		// Trimming lets padded values such as " OPPO " still match oppo.
		if (manufacturerName != null) {
			manufacturerName = manufacturerName.trim();
		}
		return manufacturerName;
	}

	private static boolean matchesManufacturer(
			String ... manufacturerNames) {
		String manu = getManufacturer();
		// Without a manufacturer or a name list, every check returns false.
		if (manu != null && manufacturerNames != null) {
			for (String manufacturerName : manufacturerNames) {
				if (manu.equalsIgnoreCase(manufacturerName)) {
					return true;
				}
			}
		}
		return false;
	}

	private static final String DEVICE_HUAWEI = "Huawei";
    private static final String DEVICE_OPPO = "oppo";

}
