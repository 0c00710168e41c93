/*
 * Plain data holder for one anchor entry, with every field public and no logic. Values that look
 * numeric, such as level, weight, personnum and the stream width and height, are kept as Strings,
 * so callers must parse them. Tag and Stream are inner (non-static) classes, so creating one
 * directly in Java needs an enclosing AnchorModel instance.
 */
package tv.panda.xingyan.list.model;

public class AnchorModel {
    public String display_type;
    public String city;
    public String sc;
    public String xid;
    public String photo;
    public String rid;
    public String nickName;
    public String avatar;
    public String playstatus;
    public String name;
    public String streamurl;
    public String level;
    public String s_photo;
    public String i_photo;
    public String weight;
    public String personnum;
    public String distance;
    public String levelicon;
    public String province;
    public String style_type;
    public Tag tag;
    public Stream streaminfo;

    public class Tag {
        public String icon;
        public String text;
        public String color;
    }

    public class Stream {
        public String width;
        public String height;
        public String decode_type;
    }
}
