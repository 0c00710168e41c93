/*
 * Supplies a replacement SecurityUrl, which players request on error 110001.
 */
package com.p2p.player;

import com.ksyun.pp.url.SecurityUrl;

public interface UrlResolver {
    public SecurityUrl resolve(String url);
}
