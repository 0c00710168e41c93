package cn.com.norvarex.common.image.scanner.loader;

import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;
import android.provider.MediaStore;

import cn.com.norvarex.common.image.scanner.bean.ImageFolderBean;

public class ImageCursorLoader extends CursorLoader {

    private static final Uri filesUri = MediaStore.Files.getContentUri("external");

    private static final String[] projection = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA
    };

    private static String buildSelection() {
        // Rows with size 0 are left out. The two placeholders are bound in order: media type
        // first, then the folder value.
        return MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                + " AND  "
                + MediaStore.Files.FileColumns.BUCKET_ID + "=?"
                + " AND "
                + MediaStore.MediaColumns.SIZE + ">0";
    }

    private static String[] buildSelectionArgs(int mediaType, String folderId) {
        // The order must match the placeholders in buildSelection(). Reordering would bind the
        // folder value to MEDIA_TYPE.
        return new String[]{String.valueOf(mediaType), folderId};
    }

    private ImageCursorLoader(Context context, String selection, String[] selectionArgs) {
        // Rows are sorted newest DATE_TAKEN first, and only _ID and DATA are read.
        super(context, filesUri, projection, selection, selectionArgs, MediaStore.Files.FileColumns.DATE_TAKEN + " DESC");
    }

    public static CursorLoader create(Context context, ImageFolderBean imageFolderBean) {
        String selection = buildSelection();
        // Only image rows whose BUCKET_ID equals imageFolderBean.bucketId are selected.
        String[] selectionArgs = buildSelectionArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, imageFolderBean.bucketId);
        return new ImageCursorLoader(context, selection, selectionArgs);
    }

    @Override
    public void onContentChanged() {
        // Content changes are ignored, so the cursor is not reloaded
    }
}
