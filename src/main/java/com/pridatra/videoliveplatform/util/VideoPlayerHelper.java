/*
 * Starts playback of a URI on an IjkVideoView with a Referer header built from a fixed site prefix
 * plus the given link. A null view does nothing, and exceptions from parsing or setting up
 * playback are swallowed.
 */
package com.pridatra.videoliveplatform.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;

public class VideoPlayerHelper {
    public static void playWithReferer(IjkVideoView ijkVideoView, String path, String urlLink) {
        if (ijkVideoView != null) {
            Map<String, String> headers = new HashMap<>();
            String ref = "https://www.streaming.example/" + urlLink;
            headers.put("Referer", ref);
            try {
                Uri path1 = Uri.parse(path);
                ijkVideoView.setVideoURI(path1, headers);
            } catch (Exception e) {
            }
        }
    }
}
