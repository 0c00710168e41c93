/*
 * Holds an interval string and a list of activity entries with icon, name, action type and action
 * value.
 */
package tv.panda.hudong.library.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommonActivityInfo {
    /**
     * interval : 50
     */


    public String interval;
    /**
     * Maps the JSON key list onto activitylist.
     */
    @SerializedName("list")
    public List<ListBean> activitylist;

    public static class ListBean {
        public String icon;
        public String actiontype;
        public String actionvalue;
        public String name;
    }

}
