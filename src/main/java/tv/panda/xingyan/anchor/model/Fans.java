/*
 * Holds one page of entries plus a total count; each FansInfo keeps all of its fields, including
 * levels, icons and ctime, as strings.
 */
package tv.panda.xingyan.anchor.model;

import java.util.List;

public class Fans {
    public List<FansInfo> items;
    public int total;

    public static class FansInfo{

        public String avatar;
        public String level;
        public String hlevelicon;
        public String hostlevel;
        public String ctime;
        public String nick_name;
        public String rid;
        public String sitelevel;
        public String levelicon;

    }
}
