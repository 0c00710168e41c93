/*
 * Mutable holder pairing a selected flag, false by default, with an int resource id that is 0
 * until set.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

public class FleetSelectableItem {

    private boolean selected;
    private int resId;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
