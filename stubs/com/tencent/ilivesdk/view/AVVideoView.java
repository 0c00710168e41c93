package com.tencent.ilivesdk.view;

/**
 * Stand-in for a video tile of Tencent's iLive SDK, which no registry serves: it keeps the user
 * (camera) id bound to it.
 */
public class AVVideoView extends BaseVideoView {

    private String identifier = "";
    private int videoSrcType;

    void bind(String identifier, int videoSrcType) {
        this.identifier = identifier == null ? "" : identifier;
        this.videoSrcType = videoSrcType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getVideoSrcType() {
        return videoSrcType;
    }
}
