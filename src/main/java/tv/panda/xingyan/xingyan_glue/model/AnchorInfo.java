/*
 * Plain data holder for an anchor's profile, with no logic of its own. Counts, levels and ids are
 * kept as strings, and only exp, levelmin and levelmax are numeric longs. Card background styling
 * and labels sit in two nested static classes.
 */
package tv.panda.xingyan.xingyan_glue.model;

import java.util.List;

public class AnchorInfo {
    public AnchorBg cardbg;
    public String avatar;
    public String avatbg;
    public String fansnum;
    public String follownum;
    public String gender;
    public String is_anchor;
    public String level;
    public String levelicon;
    public String nickName;
    public String rid;
    public String roomlevel;
    public String roomlevelicon;
    public String signature;
    public String starval;
    public String xid;
    public String sitelevel;
    public String sharenum;
    public List<LabelBean> label;

    /**
     * These longs default to 0 when unset, whereas the String fields above default to null.
     */
    public long exp;
    public long levelmax;
    public long levelmin;


    public static class AnchorBg {
        public String bg;
        public String bottom;
        public String color;
        public String report;
        public String top;
        public String type;
    }

    public static class LabelBean {
        public String name;
    }
}
