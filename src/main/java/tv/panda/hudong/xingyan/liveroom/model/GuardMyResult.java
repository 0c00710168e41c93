/*
 * Holds the hosts a user guards. Unlike GuardHostResult, total here is a string, and each entry
 * carries host level fields.
 */
package tv.panda.hudong.xingyan.liveroom.model;

import java.util.List;

public class GuardMyResult {

    public String total;
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String rid;
        public String guard_time;
        public String nick_name;
        public String hlevelicon;
        public String avatar;
        public String hostlevel;
    }
}
