/*
 * Home page banner entry whose type string selects the click action, compared with the TYPE_
 * constants; ResponseData wraps a list of banners with errno and errmsg.
 */
package com.pridatra.videoliveplatform.model.list;

import java.util.ArrayList;

/**
 * 首页banner位置
 */
public class SliderItemInfo {

    public String title; // Banner标题
    public String name;
    public String img;
    public String bigimg;

    public String type; // 点击banner类型，取值见本类下面的声明
    public String roomid; // 打开直播间的rid
    public String display_type;
    public String url; // 广告的URL链接
    public String newimg;
    public String style_type;// 样式类型
    public String nickname; // 主播昵称


    // 点击打开直播间
    public static final String TYPE_OPEN_ROOM = "0";
    // 点击广告，跳转
    public static final String TYPE_AD = "1";
    // 系统浏览器跳出
    public static final String TYPE_SYSTEM_BROWSER = "3";

    /**
     * Only title and roomid are set here, so every other field stays null until filled elsewhere.
     */
    public SliderItemInfo(String title) {
        this.title = title;
        this.roomid = "";
    }

    public class ResponseData {
        public int errno;
        public String errmsg;
        public ArrayList<SliderItemInfo> data;
    }
}
