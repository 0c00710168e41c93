/*
 * Holds an anchor's profile card data: mostly string fields, experience and level bounds as longs,
 * a nested card background, a label list and medal strings.
 */
package tv.panda.hudong.library.bean;

import java.util.List;

/**
 * 主播信息
 */
public class AnchorInfo {
    public String avatbg;

    /**
     * Card background style; the sample below shows color holding two comma-separated values under
     * a gradient type.
     */
    public static class AnchorBg {

        //"cardbg":{"bg":"","type":"gradient","color":"f00,0f0","report":""},
        public String bg;
        public String type;
        public String color;
        public String report;
        public String top;
        public String bottom;
    }

    public String rid;
    public String xid;
    public String avatar;
    public String nickName;
    public String gender;
    public String signature;
    public String height;
    public String roomlevel;
    public String roomlevelicon;
    public String sharenum;
    public String follownum;
    public String fansnum;
    public String starval;

    /**
     * Numeric unlike the string counters, so a missing value reads as 0.
     */
    public long exp;
    public long levelmin;
    public long levelmax;

    public String sitelevel;

    public AnchorBg cardbg;
    public String is_anchor;
    public String guardlevel;
    public String guardnumber;
    public List<LabelBean> label;
    public String[] medal;

    public static class LabelBean {
        public String name;
    }

    public String guard_url;
}
