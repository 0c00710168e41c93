/*
 * Holds a room role's name and its numeric level lv, with named constants for particular lv
 * values.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class RoomRole {
    public String name;
    public int lv;
    public static final int ROLE_LV_3 = 3;
    public static final int ROLE_LV_10 = 10;
    public static final int ROLE_LV_15 = 15;
    public static final int ROLE_LV_20 = 20;
    public static final int ROLE_LV_90 = 90;
}
