package com.pridatra.videoliveplatform.model.entity;

import com.pridatra.videoliveplatform.model.xingyan.XingYanItemInfo;

import java.util.List;

/**
 * Wraps one entry for a multi-type card list: either a single XingYanItemInfo or a horizontal list
 * of them, each tagged with a type and a display position. The single-item constructor shifts
 * positions from 4 upward by one, and the list constructor always uses position 8.
 */
public class XingYanCardMultipleItem {

    public static final int XINGYANLIST = 1;
    public static final int GPSLIST = 2;
    public static final String XINGYANLIST_STR = "xingyanlist";
    public static final String GPSLIST_STR = "gpslist";
    private int mItemType;
    //所处位置
    private int mPosition;
    private List<XingYanItemInfo> mList = null;
    private XingYanItemInfo mItemInfo = null;

    /**
     * Index 3 keeps position 3, while index 4 becomes 5 and index 6 becomes 7, so position 4 is
     * never produced here; index 7 maps to 8, the same position the list constructor assigns.
     */
    public XingYanCardMultipleItem(int type, int index, XingYanItemInfo item) {
        this.mItemType = type;
        this.mItemInfo = item;
        if (index >= 4) {
            mPosition = index + 1;
        } else {
            mPosition = index;
        }
    }

    /**
     * mItemInfo stays null in this form, and getHorizontalList is null in the other form, so
     * callers should branch on the item type first.
     */
    public XingYanCardMultipleItem(int type, List<XingYanItemInfo> list) {
        this.mItemType = type;
        this.mPosition = 8;
        this.mList = list;
    }

    public int getItemType() {
        return mItemType;
    }

    public int getItemPosition() {
        return mPosition;
    }

    public List<XingYanItemInfo> getHorizontalList() {
        return mList;
    }

    public XingYanItemInfo getmItemInfo() {
        return mItemInfo;
    }

}
