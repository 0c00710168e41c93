/*
 * Reuses the anchor-result parsing unchanged and only tags each parsed row as TYPE_ROOM (3)
 * instead of TYPE_HOST (2).
 */
package com.pridatra.videoliveplatform.mainpage.search.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.pridatra.videoliveplatform.mainpage.search.data.typeadapter.RoomResultTypeAdapter;

/**
 * 首页-搜索结果 - 房间搜索
 */
@JsonAdapter(RoomResultTypeAdapter.class)
public class SearchResultRoomInfo extends SearchResultHostInfo {
    @Override
    protected int getItemType() {
        return SearchResultAllInfo.SearchResultData.TYPE_ROOM;
    }
}
