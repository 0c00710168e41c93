/*
 * Holds a single anchor id, stored exactly as passed.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class AnchorRequest {

    public String anchorId;

    public AnchorRequest(String anchorid) {
        this.anchorId = anchorid;
    }
}
