/*
 * Holds a host's guard entries. The total is a separate count, not derived from items, and every
 * entry field is kept as a string.
 */
package tv.panda.hudong.xingyan.liveroom.model;

import java.util.List;

public class GuardHostResult {

    public int total;
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String guard_time;
        public String rid;
        public String nick_name;
        public String avatar;
        public String level;
        public String levelicon;
    }
}
