/*
 * Category live item with response wrappers: ResponseData holds errno, errmsg and a Data of items,
 * banners and a string total.
 */
package com.pridatra.videoliveplatform.model.list;

import java.util.ArrayList;

public class CateLiveItemInfo extends BaseLiveItemInfo {

    public class ResponseData {
        public Data data;
        public String errmsg;
        public int errno;
    }

    public class Data {
        public ArrayList<CateLiveItemInfo> items;
        public ArrayList<BannerModel> banners;
        public String total;
    }
}
