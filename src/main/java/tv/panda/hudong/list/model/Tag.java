/*
 * Display data for an entry's tag, all held as Strings.
 */
package tv.panda.hudong.list.model;

public class Tag {
    public String bgimg;
    public String color;
    public String icon;
    public String text;
    public String status;
    public String newbg;   //新图
}
