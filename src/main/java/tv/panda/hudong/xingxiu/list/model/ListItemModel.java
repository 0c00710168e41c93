/*
 * One row of the room list, holding the server fields of a room and its anchor plus fields used
 * only for display. type marks the row kind: ListItemHolder sets 1 for rooms, 0 for the banner row
 * and 10000 for the footer. loadType carries the footer's loading state, and banners is filled
 * only on the banner row.
 */
package tv.panda.hudong.xingxiu.list.model;

import java.util.List;

public class ListItemModel {
    public int type;
    public String rid;
    public String xid;
    public String xtype;
    public String nickName;
    public String avatar;

    public String o_photo;
    public String i_photo;
    public String s_photo;
    public String photo;

    public String streamurl;
    public String personnum;
    public String playstatus;
    public String sc;
    public String sitelevel;
    public String starttime;
    public String t;
    public String city;

    public Tag tag;

    public int followstatus;
    public String level;
    public String levelicon;

    public Stream streaminfo;

    public String name;

    public List<BannerModel> banners;

    public TempStatus tempstatus;// 临时状态值，用来控制显示

    public String distance;
    public String weight;
    public String province;
    public String style_type;
    public String display_type;


    /**
     * 加载更多的时候标记状态
     */
    public int loadType;

    public class Tag {
        public String icon;
        public String bg;
        public String bgimg;
        public String text;
        public String color;
        public String status;

    }

    public class Stream {
        public String width;
        public String height;
        public String decode_type;
    }

    public class TempStatus {

        /**
         * PK发起状态：1 表示显示，0 表示隐藏
         */
        public int pk;

        /**
         * 消息盒子红包图标，1显示 0隐藏
         */
        public int redpack;

        /**
         * 麦序，1显示 0隐藏
         */
        public int mic;

        /**
         * Equal to the shown value of pk and of redpack, as the field comments above describe.
         */
        public static final int STATUS_PK_LIANMAI_ENABLE = 1;
        public static final int STATUS_RED_PACKET_VISIBLE = 1;


    }
}
