/*
 * Reads a text file from the app's assets as UTF-8 and returns its whole content as one string.
 */
package tv.panda.hudong.library.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Desc 读取assets目录下文件工具类
 */
public class AssetsUtil {
	public static String readString(Context context, String fileName) {
		if (context == null) throw new NullPointerException("context cannot be null");
		if (TextUtils.isEmpty(fileName)) throw new IllegalArgumentException("fileName cannot be empty");
		StringBuilder sb = new StringBuilder();
		try {
			InputStream in = context.getAssets().open(fileName);
			BufferedReader bfr = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = bfr.readLine()) != null) {
				// readLine drops line terminators, so lines join with no separator: a file holding
				// "a\nb" returns "ab".
				sb.append(line);
			}
			bfr.close();
			in.close();
		} catch (IOException e) {
			// On a read error the trace is printed and the text read so far, possibly empty, is
			// returned instead of throwing.
			e.printStackTrace();
		}
		return sb.toString();
	}
}
