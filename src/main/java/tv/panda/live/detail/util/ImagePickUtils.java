/*
 * Starts the system camera or gallery picker for a result, and names files for captured photos.
 * Each launcher returns false instead of throwing when its intent can't be started. The chosen or
 * captured image then reaches the activity's onActivityResult under the given requestCode.
 */
package tv.panda.live.detail.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.panda.live.res.MediaHelper;

public class ImagePickUtils {

  public static boolean launchCamera(final Activity activity, String strFilePathName,
      int requestCode) {
    boolean success = true;
    try {
      Intent it = new Intent();
      it.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
      // The camera app writes the full-size photo to the Uri that MediaHelper builds for this
      // path, passed as EXTRA_OUTPUT.
      Uri uri = MediaHelper.getFileUri(activity, new File(strFilePathName));
      ContentValues cv = new ContentValues(1);
      cv.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
      it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
      activity.startActivityForResult(it, requestCode);
    } catch (Throwable e) {
      e.printStackTrace();
      success = false;
    }
    return success;
  }

  public static boolean pickImage(final Activity activity, int requestCode) {
    boolean success = true;

    try {
      final Intent it =
          new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      it.setType("image/*");

      activity.startActivityForResult(it, requestCode);
    } catch (Throwable e) {
      e.printStackTrace();
      success = false;
    }
    return success;
  }

  /**
   * Only builds the path under the public DCIM directory and creates nothing on disk. Names have
   * one-second resolution, so two calls within the same second yield the same file.
   */
  public static File createCaptureFile() {
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    final Date curDate = new Date(System.currentTimeMillis());
    final String strFileName = dateFormat.format(curDate);
    final File picPath =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    final File captureFile = new File(picPath, strFileName + ".jpg");

    return captureFile;
  }
}
