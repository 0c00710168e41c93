/*
 * Stand-in for the Hpplay Lelink cast SDK (not served by any registry): what to play (type 102 is a video URL).
 */
package com.hpplay.sdk.source.api;

public class LelinkPlayerInfo {
    private int type;
    private String url;

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
