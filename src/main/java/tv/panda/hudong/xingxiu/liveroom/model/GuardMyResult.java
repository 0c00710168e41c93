/*
 * Public-field holder for a guard list: guard entries plus a total, with every field, including
 * the total, kept as a String.
 */
package tv.panda.hudong.xingxiu.liveroom.model;

import java.util.List;

public class GuardMyResult {
    public List<ItemsBean> items;
    public String total;

    public static class ItemsBean {
        public String guard_time;
        public String nick_name;
        public String rid;
        public String avatar;
        public String hostlevel;
        public String hlevelicon;
    }
}
