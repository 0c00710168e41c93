package cn.com.norvarex.common.image.scanner.loader;

import android.content.Context;
import android.content.CursorLoader;
import android.provider.MediaStore;

/**
 * Loaders of the device's images.
 */
public class ImageLoaders {

    /**
     * Every non-empty image on external storage, newest first, reading _ID and DATA.
     */
    public static CursorLoader createLoader(Context context) {
        return new CursorLoader(context, MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA},
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.MediaColumns.SIZE + ">0",
                new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)},
                MediaStore.Files.FileColumns.DATE_TAKEN + " DESC");
    }
}
