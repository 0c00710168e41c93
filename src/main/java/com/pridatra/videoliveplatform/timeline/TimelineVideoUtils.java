package com.pridatra.videoliveplatform.timeline;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

/** The play time of a picked video, and whether a dynamic may carry it (up to 30 seconds). */
public class TimelineVideoUtils {
    private static final long MAX_DURATION_MS = 30 * 1000L;

    /** Play time in milliseconds; 0 when the file has none (not a video) or can't be read. */
    public static long extractDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String text = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return text == null ? 0 : Long.parseLong(text);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean isDurationValid(long durationMs) {
        return durationMs > 0 && durationMs <= MAX_DURATION_MS;
    }
}
