/*
 * Holds an aggregated list of cards, each with a type, a goto target, a total and a list of items.
 * Constants name the known type and goto strings. Items carry room, anchor, image and action
 * fields plus an optional tag and temporary status.
 */
package tv.panda.hudong.library.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JuheResult {

    public List<CardlistBean> cardlist;

    /**
     * One card; type is compared against the TYPE_ constants and gotoX against the GOTO_
     * constants.
     */
    public static class CardlistBean {

        public String type;

        public String name;

        /**
         * goto is a Java reserved word, so the JSON key goto is mapped to gotoX.
         */
        @SerializedName("goto")
        public String gotoX;
        public List<ItemsBean> items;

        public int total;

        public int loadType;    //1：首页下拉刷新 2：分页  3：接口请求
        public static final int BOTTOM_LINE_INVISIBLE = 0;
        public static final int BOTTOM_LINE_VISIBLE = 1;
        /**
         * Holds BOTTOM_LINE_VISIBLE (1) or BOTTOM_LINE_INVISIBLE (0); as a plain int it is 0,
         * invisible, when never set.
         */
        public int bottomline;
        public int intType;

        public static final String  TYPE_BANNER  = "banner";      //头部轮播图
        public static final String  TYPE_HOT      = "hot";        //所有TAB页筛选头
        public static final String  TYPE_XINGXIU ="xingxiu";      //颜值相关数据
        public static final String  TYPE_XINGYAN  ="xingyan";      //星颜相关

        public static final String GOTO_XINGXIU_TAB = "xingxiutab"; //颜值item 类型
        public static final String GOTO_XINGYAN_TAB = "xingyantab"; //星颜item类型
        public static final String TYPE_IMG_ADS = "imgads"; // 各tab栏中间大图

        /**
         * Every field is a string, so numeric values such as personnum need parsing by the caller.
         */
        public static class ItemsBean {
            public String display_type;
            public String avatar;
            public String rid;
            public String style_type;
            public String xid;
            public String xtype;
            public String personnum;
            public String playstatus;
            public String city;
            public String province;
            public String name;
            public String nickName;
            public String levelicon;
            public String level;
            public String img;//	房间背景封面图

            public TagBean tag;//	米哒卡片标签

            public String t; //按时间排序

            public String actiontype;//活动跳转类型
            public String actionvalue;//活动跳转值

            public String photo;//	大图
            public String s_photo;//	小图
            public String o_photo;//	原图
            public String sc;//换图标识
            public String i_photo;//	插屏图
            public String streamurl;//主播标识

            public static class TagBean {
                public String bg;
                public String text;
                public String color;
                public String status;
                public String icon;
                public String bgimg;
            }

            /**
             * Stays null unless assigned, so callers check it before reading pk, mic or redpack.
             */
            public TempstatusBean tempstatus;//	临时状态

            public static class TempstatusBean {

                public int pk;
                public int mic;
                public int redpack;

                public static final int STATUS_PK_LIANMAI_ENABLE =1;//可立即开始PK/连线
            }
        }
    }

}
