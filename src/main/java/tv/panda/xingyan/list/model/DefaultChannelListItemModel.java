/*
 * Plain data holder for one room entry, filled from response fields that have matching names, and
 * used by ListModel and NearModel. Every field is public and unchecked, so counts and positions
 * such as personnum or distance arrive as strings and any field may be null.
 */
package tv.panda.xingyan.list.model;

import java.util.List;

public class DefaultChannelListItemModel {

    public int type;

    public String t;

    public String xid;

    //房间号
    public String rid;

    public String name;

    public String nickName;

    public String photo;

    public String avatar;
    //图片地址
    public String img;

    public String sc;

    //视频流
    public String streamurl;

    //人数
    public String personnum;

    public String weight;

    public String playstatus;

    public String s_photo;

    public String i_photo;

    //标签
    public Tag tag;

    public String level;

    public String levelicon;

    public String display_type;

    public String style_type;

    public String actionvalue;
    public String actiontype;

    public String city;

    public String distance;

    public String province;

    public int loadType;

    public Stream streaminfo;

    /**
     * Tag is a non-static inner class, so creating one needs an enclosing item instance.
     */
    public class Tag {
        public String text;
        public String bg;
        public String icon;
        public String color;
    }

    /**
     * Lets one item nest further items of the same type.
     */
    public List<DefaultChannelListItemModel> nearList;

    /**
     * Stream is a non-static inner class, so it also needs an enclosing item instance, and its
     * width and height are kept as strings.
     */
    public class Stream {
        public String decode_type;
        public String width;
        public String height;
    }
}
