/*
 * Pairs an icon resource id with a name resource id, both set at construction.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

public class IconNameRes {
    public int iconResId;
    public int nameResId;

    public IconNameRes(int iconResId, int nameResId) {
        this.iconResId = iconResId;
        this.nameResId = nameResId;
    }
}
