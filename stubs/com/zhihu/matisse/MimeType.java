package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/** Stand-in for Matisse's MimeType: the kinds of media the picker offers. */
public enum MimeType {
    IMAGE("image/*"),
    VIDEO("video/*");

    public final String type;

    MimeType(String type) {
        this.type = type;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(IMAGE);
    }

    public static Set<MimeType> ofImageAndVideo() {
        return EnumSet.of(IMAGE, VIDEO);
    }
}
