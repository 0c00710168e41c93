/*
 * Holds share-popup text plus show_popup and watchtime strings, and turns watchtime into an int on
 * demand.
 */
package com.pridatra.videoliveplatform.model.room;

public class ShareTaskData {
    public ShareTaskContent text = new ShareTaskContent();
    public String show_popup = "";
    public String watchtime = "";

    public static class ShareTaskContent {
        public String button = "";
        public String desc = "";
        public String title = "";
    }

    public int getWatchTime() {
        int time = 0;
        try {
            // "90" gives 90; "", "abc" or null give 0 through the caught NumberFormatException.
            return Integer.valueOf(this.watchtime).intValue();
        } catch (NumberFormatException e) {
            return time;
        }
    }
}
