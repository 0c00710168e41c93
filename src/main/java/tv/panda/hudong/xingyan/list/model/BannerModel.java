/*
 * Plain data holder for one banner entry: display, image and action fields, all public strings
 * with no logic.
 */
package tv.panda.hudong.xingyan.list.model;

public class BannerModel {
    public  String display_type;
    public  String name;
    public  String img;
    public  String actiontype;
    public  String actionvalue;
    public  String streamurl;
    public  String style_type;
}
