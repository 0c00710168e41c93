/*
 * Holds a user's profile, mostly as strings, including values that look numeric such as gender,
 * level, fansnum, rid and exp. Callers must parse these before doing any numeric comparison.
 */
package tv.panda.xingyan.xingyan_glue.model;

import java.util.List;

/**
 * 用户基本信息
 */
public class UserInfo {
    /**
     * xid
     */
    public String xid;
    public String nickName;
    /**
     * 等级
     */
    public String level;
    public String levelmax;
    public String levelmin;
    /**
     * 等级图标
     */
    public String levelicon;

    /**
     * 性别。1：男，2：女
     */
    public String gender;
    /**
     * 头像地址
     */
    public String avatar;
    /**
     * 签名
     */
    public String signature;
    /**
     * 守护
     */
    public String guard;

    public String guardlist;
    /**
     * GUARD_MONTH and GUARD_YEAR are strings, so any comparison with them needs equals rather than
     * ==.
     */
    public static final String GUARD_MONTH = "guarduser1";
    public static final String GUARD_YEAR = "guarduser2";
    //守护
    public UserCardGuardBg cardbg;

    public String mobile;

    /**
     * 粉丝数量
     */
    public String fansnum;
    /**
     * 房间ID
     */
    public String rid;

    public String roomlevel;
    public String roomlevelicon;
    public String sharenum;

    /**
     * gender is a String while these constants are ints, so it must be parsed first. For example,
     * "2" parses to 2 and equals GENDER_WOMAN. A null or non-numeric gender makes Integer.parseInt
     * throw.
     */
    public static final int GENDER_MAN = 1;
    public static final int GENDER_WOMAN = 2;
    /**
     * Each LabelBean carries only a name, and the list itself is null until assigned.
     */
    public List<LabelBean> label;
    public String starval;

    /**
     * exp
     */
    public String exp;

    public String sitelevel;

    /**
     * Same string-array shape as the badges and medal fields of SendMsg.
     */
    public String[] badges;
    public String[] medal;

    public static class LabelBean {
        public String name;
    }

    /**
     * is_anchor is a String, not a boolean, so any flag test on it is a string comparison.
     */
    public String is_anchor;
}
