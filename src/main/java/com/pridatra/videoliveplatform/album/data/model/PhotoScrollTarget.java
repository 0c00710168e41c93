/*
 * Value pairing a poster rid with a flag for scrolling to the top.
 */
package com.pridatra.videoliveplatform.album.data.model;

public class PhotoScrollTarget {
    public String posterRid = "";
    public boolean scrollToTop = false;

    public PhotoScrollTarget(String posterRid, boolean scrollToTop) {
        this.posterRid = posterRid;
        this.scrollToTop = scrollToTop;
    }
}
