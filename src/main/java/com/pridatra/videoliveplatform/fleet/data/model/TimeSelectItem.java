/*
 * Pairs a duration value, fixed at construction, with a selected flag that setSelected can change,
 * for one entry of a duration choice list.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

/**
 * 组装时长展示类
 */
public class TimeSelectItem {
    private int time;
    private boolean selected;

    public TimeSelectItem(int time, boolean isSelected) {
        this.time = time;
        this.selected = isSelected;
    }

    public int getTime() {
        return time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
