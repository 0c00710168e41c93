/*
 * Pairs a role name with an int level lv; each ROLE_LV_ constant is named after its own value.
 */
package tv.panda.hudong.library.bean;

public class RoomRole {

    public static final int ROLE_LV_90 = 90;        // 房管
    public static final int ROLE_LV_15 = 15;        // 超管
    public static final int ROLE_LV_20 = 20;        // 主播
    public static final int ROLE_LV_10 = 10;        // 系统管理员
    public static final int ROLE_LV_3 = 3;          // 游客

    public String name;
    public int lv;
}
