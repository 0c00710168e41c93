/*
 * The caller's own guards: total is a string here, unlike the int total in GuardHostResult, and
 * each entry also carries host level fields.
 */
package tv.panda.xingyan.xingyan_glue.model;

import java.util.List;

public class GuardMyResult {

    /**
     * total : 2
     */

    public String total;
    public List<ItemsBean> items;

    public static class ItemsBean {
        /**
         * rid : 665
         * guard_time : 2018-07-30 22:14:50
         */

        public String rid;
        public String avatar;
        public String guard_time;
        public String nick_name;
        public String hostlevel;
        public String hlevelicon;
    }
}
