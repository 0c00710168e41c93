/*
 * Receives the playable Uri once a channel has been resolved.
 */
package com.p2p.player.api;

import android.net.Uri;

public interface UriListener {
    public void onUriReady(Uri uri);
}
