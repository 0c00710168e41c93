/*
 * Pairs a skin type string with a flag saying whether it is an application skin.
 */
package com.pridatra.videoliveplatform.mainpage.skin.model;

public class SkinTypeInfo {
    public String type;
    public boolean applicationSkin;

    public SkinTypeInfo(String type, boolean applicationSkin) {
        this.type = type;
        this.applicationSkin = applicationSkin;
    }
}
