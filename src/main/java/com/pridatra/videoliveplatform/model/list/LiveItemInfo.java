/*
 * Live room list item with a convenience constructor and response wrappers. Its Data adds ad
 * blocks, banners, a total and a liveswitch that defaults to "0".
 */
package com.pridatra.videoliveplatform.model.list;

import java.util.ArrayList;

public class LiveItemInfo extends BaseLiveItemInfo {

    /**
     * Sets name, nickname, viewer count and an empty id; pictures is created, but its img stays
     * null.
     */
    public LiveItemInfo(String gameName, String nickname, String person_num) {
        this.name = gameName;
        this.userinfo = new UserInfo();
        this.userinfo.nickName = nickname;
        this.person_num = person_num;
        this.id = "";
        this.pictures = new Pictures();
    }

    public class ResponseData {
        public Data data;
        public String errmsg;
        public int errno;
    }

    public class Data {
        public ArrayList<LiveItemInfo> items;
        public ArrayList<AdsInfo<SliderNaviItemInfo>> adsInfo;
        public ArrayList<BannerModel> banners;
        public String total;
        public String liveswitch = "0";
    }

}
