/*
 * List entry for a multi-type adapter. It stores one of the card-kind codes below together with
 * the position it was created with. Each int code from 1 to 7 is paired with the string key
 * declared right after it.
 */
package com.pridatra.videoliveplatform.model.entity;

import tv.panda.uikit.adapter.entity.MultipleItem;

public class HomeHotCardMultipleItem implements MultipleItem {
    public static final int CATEROOMLIST = 1;
    public static final String CATEROOMLIST_STR = "cateroomlist";
    public static final int RECOMMENDLIST = 2;
    public static final String RECOMMENDLIST_STR = "recommendlist";
    public static final int IMAGELIST = 3;
    public static final String IMAGELIST_STR = "imglist";
    public static final int XINYAN = 4;
    public static final String XINYAN_STR = "xingyan";
    public static final int LIKELIST = 5;
    public static final String LIKELIST_STR = "likelist";
    public static final int HOTLIST = 6;
    public static final String HOTLIST_STR = "hotlist";
    public static final int SHORTVIDEO = 7;
    public static final String SHORTVIDEO_STR = "shortvideo";

    private int mItemType;
    /**
     * Returned as given by getItemPosition and never updated, so it goes stale if the list is
     * reordered.
     */
    private int mPosition;

    public HomeHotCardMultipleItem(int itemType,int position) {
        mItemType = itemType;
        mPosition = position;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    public int getItemPosition(){
        return mPosition;
    }
}
