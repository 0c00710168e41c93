/*
 * Holds a page of room keepers for a room, with max and total counts and each keeper's rid,
 * avatar, level icon, level and nickname.
 */
package tv.panda.xingyan.anchor.model;

import java.util.List;

public class RoomKeeper {
    public String xid;   //房间号
    public int max;
    public int total;
    public List<RoomKeeperInfo> items;

    public static class RoomKeeperInfo {
        public String rid;
        public String avatar;    //头像
        public String levelicon; //等级图标
        public String level;     //等级
        public String nickName;  //昵称
    }
}
