/*
 * Stores one JPEG per save name in app storage and finds or deletes it again. Every method builds
 * the same location from the name: the canonical app files directory, or the external cache
 * directory when that is null, then a folder and a file both named after it, so "avatar" maps to
 * <dir>/avatar/avatar.jpg. ImageCropDialog writes the crop with saveBitmap and deletes an earlier
 * one with clearSavedFile.
 */
package tv.panda.live.crop;

import android.content.Context;
import android.graphics.Bitmap;

import tv.panda.live.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

	private static final String TAG = ImageSaver.class.getSimpleName();

	/**
	 * Writes the bitmap as JPEG at quality 60 and returns its canonical path. Returns "" on any
	 * exception, an OutOfMemoryError, a null bitmap or a failed compress. A file already at that path is deleted and
	 * recreated first.
	 */
	public static String saveBitmap(Context context, Bitmap b, String imageSaveName) {
		
		String fileName = getFileName(imageSaveName);

		FileOutputStream fos = null;
		try {
			File folder = new File(getSaveDirPath(context, imageSaveName));
			// A failed mkdirs is only logged; the later createNewFile then throws and the method
			// returns "".
			if (!folder.exists()) {
				boolean mkSuccess = folder.mkdirs();
				Logger.debug(TAG, "!folder.exists()");
				Logger.debug(TAG, "mkSuccess:" + mkSuccess + " " + folder.getCanonicalPath());
			} else {
				Logger.debug(TAG, "folder.exists() " + folder.getCanonicalPath());
			}

			File f = new File(folder, fileName);
			if (f.exists()) {
				Logger.debug(TAG, "f.exists()");
				boolean deleteSuccess = f.delete();
				Logger.debug(TAG, "deleteSuccess:" + deleteSuccess + " " + f.getCanonicalPath());
			}
			boolean createSuccess = f.createNewFile();
			Logger.debug(TAG, "createSuccess:" + createSuccess + " " + f.getCanonicalPath());

			fos = new FileOutputStream(f);
			if (b == null) {
				Logger.error("", "error!!! saveBitmap null");
				return "";
			}

			if (!b.compress(Bitmap.CompressFormat.JPEG, 60, fos)) {
				f.delete();
				return "";
			}
			return f.getCanonicalPath();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} finally {
			// Runs on every exit after the stream is opened, including the early returns, so it is
			// always flushed and closed.
			if (null != fos) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	/**
	 * Creates the folder when it is missing even though only the file is deleted; nothing is
	 * deleted when no file exists.
	 */
	public static void clearSavedFile(Context context, String imageSaveName) {
		
		String fileName = getFileName(imageSaveName);
		
		File folder = new File(getSaveDirPath(context, imageSaveName));
		if (!folder.exists()) {
			boolean mkSuccess = folder.mkdirs();
			Logger.debug(TAG, "mkSuccess:" + mkSuccess);
		}

		File f = new File(folder, fileName);
		if (f.exists()) {
			boolean deleteSuccess = f.delete();
			Logger.debug(TAG, "deleteSuccess:" + deleteSuccess);
		}
	}

	public static String getSaveDirPath(Context context, String imageSaveName) {
		String folderName = getFolderName(imageSaveName);
		String path = "";
		File file = context.getApplicationContext().getFilesDir();
		// The external cache directory is used only when getFilesDir returns null; if neither
		// exists or the canonical path fails, "" is returned.
		if (file == null) {
			file = context.getApplicationContext().getExternalCacheDir();
		}
		if (file != null && file.exists()) {
			String SDCardPath;
			try {
				SDCardPath = file.getCanonicalPath();
			} catch (IOException e) {
				e.printStackTrace();
				return path;
			}
			path = SDCardPath + folderName;
		} else {
			Logger.debug(TAG, "!file.exists()");
		}
		return path;
	}

	/**
	 * Returns the absolute, not canonical, path of an existing file, or "" when nothing is saved
	 * under that name.
	 */
	public static String getSavedFilePath(Context context, String imageSaveName) {
		
		String fileName = getFileName(imageSaveName);
		
		File folder = new File(getSaveDirPath(context, imageSaveName));
		if (!folder.exists()) {
			boolean mkSuccess = folder.mkdirs();
			Logger.debug(TAG, "mkSuccess:" + mkSuccess);
		}

		File file = new File(folder, fileName);
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		return "";
	}

	public static String getFolderName(String imageSaveName) {
		return "/" + imageSaveName + "/";
	}

	public static String getFileName(String imageSaveName) {
		return imageSaveName + ".jpg";
	}
	
}
