/*
 * Base for the live and on-demand players. The static queue and current slot are shared by every
 * subclass, so a channel loaded by either player must be unloaded before the other can produce a
 * URL. onError and onNotify are empty hooks for subclasses, and the three-argument load starts at
 * position 0.0.
 */
package com.p2p.player;

import android.net.Uri;

import com.p2p.player.api.ChannelLoader;
import com.p2p.player.api.UriListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class ChannelPlayer implements ChannelLoader {
    /**
     * Holds at most one item after a load; finding it non-empty at the start of load means an
     * earlier item was never taken.
     */
    protected static List<QueueItem> queue = Collections.synchronizedList(new LinkedList<QueueItem>());
    protected static QueueItem current = null;
    protected volatile Uri uri = null;

    public void load(String url, String name, UriListener callback) {
        load(url, name, 0.0, callback);
    }

    protected void onError(int code, String desc) {
    }

    protected void onNotify(int code, String desc) {
    }


    public void unload() {
        uri = null;
    }

    public static class QueueItem {
        public int type;
        public String url;
        public String name;
        public UriListener callback;
        public double position;

        public QueueItem(int type, String url, String name, double position, UriListener callback) {
            this.type = type;
            this.url = url;
            this.name = name;
            this.position = position;
            this.callback = callback;
        }
    }
}
