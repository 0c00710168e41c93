package com.pridatra.videoliveplatform.model.list;

import java.util.ArrayList;

/**
 * A room of a sub list (the recommended rooms shown when a room ends or in a category row);
 * the fields are BaseLiveItemInfo's.
 */
public class SubLiveItemInfo extends BaseLiveItemInfo {

    public class ResponseData {
        public Data data;
        public String errmsg;
        public int errno;
    }

    public class Data {
        public ArrayList<SubLiveItemInfo> items = new ArrayList<>();
        public String total;
    }
}
