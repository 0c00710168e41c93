/*
 * Public-field data holder for one list entry, nesting a StreamInfo, a Tag, a TempStatus and its
 * own list of banners.
 */
package tv.panda.hudong.list.model;

import java.util.List;

public class ListItem {
    public String rid; //房间id
    public String playstatus;
    public String name;
    public String nickName;
    public String photo;
    public String i_photo;
    public String s_photo;
    public String o_photo;
    public String avatar;
    public String city;
    public String province; //省
    public String sc;
    public String t;
    public String vid;
    public String level;
    public String personnum;  //在线人数
    public String display_type;
    /**
     * style_type here is a String, while styleType below is a separate int field; this class does
     * not link them.
     */
    public String style_type;
    public String streamurl;
    public String viewnum;
    public String xtype;
    public String xid;  //主播id
    public int ptype;
    public String levelicon;
    public int styleType;
    public StreamInfo streaminfo;
    public Tag tag;
    public TempStatus tempstatus;
    public List<Banner> banners;
}
