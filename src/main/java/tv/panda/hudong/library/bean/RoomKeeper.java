/*
 * Public-field holder with no logic: a string xid, two ints, and a list of RoomKeeperInfo entries
 * whose four fields are all strings.
 */
package tv.panda.hudong.library.bean;

import java.util.List;

public class RoomKeeper {

    public String xid;
    public int total;
    public List<RoomKeeperInfo> items;
    public int max;

    public static class RoomKeeperInfo {
        public String nickName;
        public String rid;
        public String avatar;
        public String sitelevel;
    }
}
