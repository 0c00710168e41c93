package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.Toast;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Matisse media picker (com.zhihu.android:matisse, not served): the picking is
 * handed to the system's document picker; the result holds the picked uris and their file paths.
 */
public final class Matisse {
    private final WeakReference<Activity> activity;

    private Matisse(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static SelectionCreator from(Activity activity) {
        return new SelectionCreator(new Matisse(activity));
    }

    Activity getActivity() {
        return activity.get();
    }

    /** The picked uris that every filter lets through; a refused one is told in a toast. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        Context context = SelectionCreator.lastContext();
        for (Uri uri : pickedUris(data)) {
            IncapableCause cause = context == null ? null : check(context, uri);
            if (cause == null) {
                uris.add(uri);
            } else {
                Toast.makeText(context, cause.message, Toast.LENGTH_SHORT).show();
            }
        }
        return uris;
    }

    private static IncapableCause check(Context context, Uri uri) {
        long size = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                size = cursor.getLong(0);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String mimeType = context.getContentResolver().getType(uri);
        long duration = 0;
        if (mimeType != null && mimeType.startsWith("video/")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                String text = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = text == null ? 0 : Long.parseLong(text);
            } catch (Exception ignored) {
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        Item item = new Item(uri, mimeType, size, duration);
        for (Filter filter : SelectionCreator.lastFilters()) {
            IncapableCause cause = filter.filter(context, item);
            if (cause != null) {
                return cause;
            }
        }
        return null;
    }

    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /**
     * The file paths of the uris that {@link #obtainResult} gives, in its order (a uri whose path
     * isn't known gives its own text).
     */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        Context context = SelectionCreator.lastContext();
        for (Uri uri : pickedUris(data)) {
            if (context != null && check(context, uri) != null) {
                continue;
            }
            paths.add(pathOf(context, uri));
        }
        return paths;
    }

    private static String pathOf(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (context != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } catch (Exception ignored) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return uri.toString();
    }
}
