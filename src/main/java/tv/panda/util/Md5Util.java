/*
 * Returns the lowercase 32-character hex MD5 of the string's bytes in the platform default
 * charset, or null if hashing fails, for example when key is null.
 */
package tv.panda.util;

import java.security.MessageDigest;

public class Md5Util {

	public static String md5(String key) {
		String ret = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(key.getBytes());
			byte[] bt = md.digest();
			StringBuffer sb = new StringBuffer("");

			for (int i = 0; i < bt.length; i++) {
				int tmpInt = bt[i];
				// Maps signed bytes to 0..255 and pads values below 16, so 0x0A becomes "0a".
				if (tmpInt < 0)
					tmpInt += 256;
				if (tmpInt < 16)
					sb.append("0");
				sb.append(Integer.toHexString(tmpInt));
			}

			ret = sb.toString();
		} catch (Exception e) {

		}
		return ret;
	}
}
