/*
 * Loads a named channel at a position, reporting through UriListener.
 */
package com.p2p.player.api;

public interface ChannelLoader {
    void load(String url, String name, double position, UriListener callback);
}
