/*
 * Keeps a single avatar image, avatar.jpg, in an avatar folder under the app's cache directory.
 * saveBitmap and deleteAvatar both find that folder through getAvatarDir and create it if it is
 * missing. A save deletes any existing avatar.jpg before writing, so the newest bitmap replaces
 * the old one. saveBitmap returns the file's canonical path, or an empty string when the bitmap is
 * null or writing throws.
 */
package com.pridatra.videoliveplatform.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import tv.panda.safewebview.util.LogUtils;

@SuppressLint("SimpleDateFormat")
public class AvatarStorage {
	
	public static String saveBitmap(Context ctx, Bitmap b) {
		File f = new File(getAvatarDir(ctx));
		if (!f.exists()) {
			f.mkdirs();
		}
		File file = new File(f, "avatar.jpg");
		if (file.exists()) {
			file.delete();
		}
		String path = "";
		FileOutputStream fos = null;
		try {
			file.createNewFile();
			fos = new FileOutputStream(file);
			if (b != null) {
				b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				path = file.getCanonicalPath();
			} else {
				LogUtils.log("error!!! saveBitmap null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}

	public static void deleteAvatar(Context ctx) {
		File f = new File(getAvatarDir(ctx));
		if (!f.exists()) {
			f.mkdirs();
		}
		File file = new File(f, "avatar.jpg");
		if (file.exists()) {
			file.delete();
		}
	}

	public static String getAvatarDir(Context ctx) {
		String path = "";
		File rootDirectory = ctx.getApplicationContext().getCacheDir();
		// Falls back to the external cache only when the internal cache directory is null; if the
		// chosen root does not exist, the method returns an empty string.
		if (rootDirectory == null) {
			rootDirectory = ctx.getApplicationContext().getExternalCacheDir();
		}
		if (rootDirectory.exists()) {
			String SDCardPath = rootDirectory.getAbsolutePath();
			path = SDCardPath + "/avatar/";
		}
		return path;
	}
}
