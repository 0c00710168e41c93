/*
 * Plain data holder for one banner entry in the room list response.
 */
package tv.panda.hudong.xingxiu.list.model;

public class BannerModel {
    public String img;
    public String actiontype;
    public String actionvalue;
    public String style_type;   /* 样式类型  */
    public String display_type;   /* 显示类型  */
    public String name;
}
