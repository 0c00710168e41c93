/*
 * Search result row extending BaseLiveItemInfo with room id, nickname and fan count; ResponseData
 * and Data mirror the response envelope around a list of these rows.
 */
package com.pridatra.videoliveplatform.model.list;

import java.util.ArrayList;

public class SearchItemInfo extends BaseLiveItemInfo {
    public String roomid;
    public String nickname;
    public String fans;

    public SearchItemInfo() {

    }

    /**
     * broadcasters is stored as person_num; roomid and nickname start as "" and pictures gets a
     * fresh instance, while classify is not stored.
     */
    public SearchItemInfo(String name, String classify, String broadcasters) {
        this.name = name;
        this.person_num = broadcasters;
        this.roomid = "";
        this.pictures = new Pictures();
        this.nickname = "";
    }

    public class ResponseData {
        public int errno;
        public String errmsg;
        public Data data;
    }

    public class Data {
        public String total;
        public ArrayList<SearchItemInfo> items;
    }
}
