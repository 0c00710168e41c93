package com.pridatra.videoliveplatform.model.event;

import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfo;

import java.util.ArrayList;

/**
 * Event carrying an updated sub-category list; the list reference is stored as passed, not copied.
 */
public class SubCateUpdate {
    public ArrayList<ColumnLiveItemInfo.Data> subcateList;

    public SubCateUpdate(ArrayList<ColumnLiveItemInfo.Data> subcate_list) {
        subcateList = subcate_list;
    }
}
