/*
 * Holds one search result row. fansnum, pk_status, type and loadType are ints, while other counts
 * such as personnum stay strings.
 */
package tv.panda.hudong.library.bean;

public class LianmaiSearchModel {
    public String level;
    public String nickName;
    public String photo;
    public String levelicon;
    public String s_photo;
    public String personnum;
    public String rid;
    public String xtype;
    public String style_type;
    public String name;
    public int type;//搜索结果的item类型 1 best主播  2正常搜索结果
    public int loadType;
    public int pk_status;//房间 pk连麦状态

    public String xid;
    public int fansnum;//粉丝数
    public String playstatus;
    public String display_type;
    public String city;
    public String avatar;
}
