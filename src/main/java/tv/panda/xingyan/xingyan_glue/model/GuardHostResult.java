/*
 * A guard list: an int total plus entries made of strings, in which guard_time is date-time text
 * rather than a number.
 */
package tv.panda.xingyan.xingyan_glue.model;

import java.util.List;

public class GuardHostResult {

    /**
     * total : 3
     */

    public int total;
    public List<ItemsBean> items;

    public static class ItemsBean {
        /**
         * rid : 515
         * level : 2
         * guard_time : 2017-11-01 00:01:20
         */

        public String rid;
        public String levelicon;
        public String avatar;
        public String level;
        public String guard_time;
        public String nick_name;
    }
}
