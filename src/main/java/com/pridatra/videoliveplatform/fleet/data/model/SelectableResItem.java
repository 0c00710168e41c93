/*
 * Pairs a resource id, fixed at construction, with a selected flag that can be changed later
 * through setSelected.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

/**
 * 可选中的item <br/>
 */
public class SelectableResItem {
    private boolean selected;
    private int resId;

    public SelectableResItem(boolean isSelected, int resId) {
        this.selected = isSelected;
        this.resId = resId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getResId() {
        return resId;
    }
}
