package com.zhihu.matisse.internal.entity;

import android.net.Uri;

/** Stand-in for Matisse's Item: one picked media file. */
public class Item {
    public final Uri uri;
    public final String mimeType;
    public final long size;
    /** Play time of a video in milliseconds. */
    public final long duration;

    public Item(Uri uri, String mimeType, long size, long duration) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.size = size;
        this.duration = duration;
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    /** A video that plays longer than 30 seconds. */
    public boolean isLongerThan30s() {
        return isVideo() && duration > 30 * 1000L;
    }

    /** A video larger than 100 MB. */
    public boolean isLargerThan100M() {
        return isVideo() && size > 100L * 1024 * 1024;
    }
}
