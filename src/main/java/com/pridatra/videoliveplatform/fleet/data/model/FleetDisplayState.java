/*
 * Mutable holder for one selectable display entry: three drawable resource ids for its normal,
 * selected and pass looks, a level number and a selected flag. It has no logic; callers set the
 * values through the setters and read level, resIdSelected and resIdPass back.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

/**
 * 组装东西展示类
 */
public class FleetDisplayState {
    private int resIdNormal;
    private int resIdSelected;
    private int resIdPass;
    private int level;
    private boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setResIdNormal(int resIdNormal) {
        this.resIdNormal = resIdNormal;
    }

    public int getResIdSelected() {
        return resIdSelected;
    }

    public void setResIdSelected(int resIdSelected) {
        this.resIdSelected = resIdSelected;
    }

    public int getResIdPass() {
        return resIdPass;
    }

    public void setResIdPass(int resIdPass) {
        this.resIdPass = resIdPass;
    }
}
