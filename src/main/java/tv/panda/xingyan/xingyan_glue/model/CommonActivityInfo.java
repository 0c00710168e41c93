/*
 * Activity entries plus an interval, both kept as text. Each entry pairs an action type with an
 * action value, a name and an icon.
 */
package tv.panda.xingyan.xingyan_glue.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommonActivityInfo {
    /**
     * interval : 10000
     * list : [{"actionvalue":"15","actiontype":"h5","name":"每日签到","icon":""},{"actionvalue":"17","actiontype":"h5","name":"等级权益","icon":""}]
     */

    public String interval;
    /**
     * Gson reads the JSON key "list" into activitylist, so the field name differs from the payload
     * key.
     */
    @SerializedName("list")
    public List<ListBean> activitylist;

    public static class ListBean {
        /**
         * actionvalue : 15
         * actiontype : h5
         * name : 每日签到
         * icon :
         */

        public String actionvalue;
        /**
         * Read together with actionvalue: the sample pairs type h5 with values such as 15 or 17.
         */
        public String actiontype;
        public String name;
        public String icon;
    }
}
