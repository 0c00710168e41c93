/*
 * Holds one menu entry: type, name, two icons and a default flag.
 */
package tv.panda.hudong.library.bean;

public class MenuItem {
    public String type;
    public String name;
    public String icon;
    public String sldicon;
    public int def;
}
