/*
 * Describes a user profile through public fields that are read and written directly, most of them
 * kept as strings. It also declares constants for guard marks, anchor type, gender and pay status,
 * and two nested beans for site level data and labels.
 */
package tv.panda.hudong.library.bean;

import java.util.List;

public class UserInfo {

    /**守护标识*/
    public static final String GUARD_MONTH = "guarduser1";
    public static final String GUARD_YEAR = "guarduser2";

    /**主播类型*/
    public static final int ANCHOR = 1;

    /**网络性别*/
    public static final int GENDER_MAN = 1;
    public static final int GENDER_WOMAN = 2;

    /**用户付费状态*/
    public static final int PAY_STATUS_NONE = -1;
    public static final int PAY_STATUS_NOT_PAID = 0;

    public  String sitelevel;
    public SiteLevelInfoBean sitelevelinfo;
    public String height;
    public String avatar;
    public String fansnum;
    public String rid;
    public String sharenum;
    public String nickName;
    public String xid;
    public String identify;
    public String levelmax;
    public String exp;
    public String starval;
    public String guardlist;
    public String mobile;
    public String levelmin;
    public String roomlevel;
    // 房间等级小图标
    public String roomlevelicon;
    public String gender;
    /* 守护标记*/
    public String guard;
    public String[] medal;
    /**是否为巨星,0代表普通用户，1代表巨星用户*/
    public int is_anchor;
    /*主播标记*/
    public int is_mark;
    public List<LabelBean> label;
    public String signature;
    /**
     * Starts at -1, the same value as PAY_STATUS_NONE, so an instance whose pay status is never
     * filled reads as none rather than as 0, which is PAY_STATUS_NOT_PAID.
     */
    public int paystatus = -1;
    public UserCardGuardBg cardbg;

    public String[] badges; //勋章信息

    /* 站点等级信息 */
    public static class SiteLevelInfoBean {

        public String exp;

        public String upgrade_level_need_exp;

        public String max_exp_in_level;
    }

    public static class LabelBean {
        public String name;
    }
}
