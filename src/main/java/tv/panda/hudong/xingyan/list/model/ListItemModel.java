/*
 * Carries one list row, and also serves as the wrapper for synthetic rows. ListItemManager reuses
 * it for the nearby block, the promo entry and the load-more footer, and tells them apart by type.
 * All fields are public and the class has no logic of its own.
 */
package tv.panda.hudong.xingyan.list.model;

import java.util.List;

public class ListItemModel {
    public  String display_type;
    public  String style_type;
    public List<ListItemModel> nearList;//附近列表
    public List<BannerModel> banners;//banner列表
    /**
     * Only meaningful on the footer row: ListItemManager.setLoadType writes it, and a new footer
     * starts at 0.
     */
    public int loadType;//加载更多状态

    public String distance;

    public String s_photo;
    public String i_photo;
    public String o_photo;
    public String name;//名称
    public String photo;
    public String personnum;
    public String rid;
    public String sc;
    public String t;
    public String city;
    public String province;
    public String img;
    public  Stream streaminfo;
    public  Tag tag;
    public  String starttime;
    public  String xid;
    public  String xtype;
    public  TempStatus tempstatus;
    public  String nickName;
    public  String avatar;
    public  String weight;
    public  String level;
    public  String levelicon;
    public  String playstatus;
    /**
     * Row kind chosen by ListItemManager: 0 plain, 2 tagged with a background, 1 nearby block, 3
     * promo, 10000 footer.
     */
    public int type;
    public  String actiontype;
    public  String actionvalue;
    public  String streamurl;

    //是否被选中
    public int selected;

    /**
     * These are non-static inner classes, so creating one needs an enclosing ListItemModel
     * instance.
     */
    public class Tag{
        public String status;
        public String text;
        public String icon;
        public String bg;
        public String bgimg;
        public String color;

        public Tag() {

        }
    }

    public class TempStatus{
        public int mic;
        public int pk;
        public int redpack;

        public static final int STATUS_PK_LIANMAI_ENABLE = 1;
        public static final int STATUS_RED_PACKET_VISIBLE = 1;

    }

    public class Stream{
        public String width;
        public String height;
        public String decode_type;

        public Stream() {

        }
    }

    public ListItemModel() {
    }
}
