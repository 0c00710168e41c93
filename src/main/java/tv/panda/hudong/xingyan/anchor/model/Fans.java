/*
 * Response type of WatchListApi.requestFansList: a total count plus one page of fan entries, each
 * holding string profile and level fields.
 */
package tv.panda.hudong.xingyan.anchor.model;

import java.util.List;

public class Fans {
    public int total;
    public List<FansInfo> items;

    public static class FansInfo {
        public String rid;
        public String avatar;
        public String nick_name;
        public String ctime;
        public String sitelevel;
        public String hostlevel;
        public String hlevelicon;
    }
}
