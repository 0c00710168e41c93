/*
 * Base for the search result models. It holds a total kept as a string with the default "0" and a
 * shared allData list that getListData exposes. read does nothing here, so each subclass supplies
 * its own parsing and fills allData.
 */
package com.pridatra.videoliveplatform.mainpage.search.data.model;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageItem;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 首页-搜索结果
 */
public class SearchResultBaseInfo implements ListModel2, IDataInfo {
    public String total = "0";

    /**
     * Subclasses append parsed rows here, and getListData returns this same list object.
     */
    public List<SearchResultBaseInfo.SearchResultBaseItem> allData = new ArrayList<SearchResultBaseInfo.SearchResultBaseItem>();

    @Override
    public List getListData() {
        return allData;
    }

    public int getTotalCount() {
        // Returns 0 unless a subclass overrides it.
        return 0;
    }

    @Override
    public void read(JsonReader in) throws Exception {}

    public static class SearchResultBaseItem extends MainPageItem {

    }
}
