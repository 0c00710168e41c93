/*
 * Public-field user profile, with constants for gender codes and guard type names. Nearly every
 * value, including numeric ones such as level, exp, fansnum and gender, is kept as a String. Label
 * entries are a nested class holding only a name.
 */
package tv.panda.hudong.xingxiu.liveroom.model;

import java.util.List;

import tv.panda.hudong.library.bean.UserCardGuardBg;

public class UserInfo {
    /**
     * The gender field is a String, so these int codes have to be converted before they are
     * compared with it.
     */
    public static final int GENDER_MAN = 1;
    public static final int GENDER_WOMAN = 2;

    public static final String GUARD_MONTH = "guarduser1";
    public static final String GUARD_YEAR = "guarduser2";


    /**
     * gender: 性别(1为男2为女)
     * signature: 个性签名
     * levelmin:等级最小值
     * levelmax:等级最大值
     * level:等级
     * exp:经验
     * avatar:用户头像
     * sitelevel:全站用户等级
     * roomlevel:主播房间等级
     * roomlevelicon:主播房间等级icon
     * levelicon:普通用户等级icon
     * height:用户身高
     * mobile:手机
     */

    public String avatar;

    /**
     * Array fields such as medal and badges start as null, not empty.
     */
    public String[] medal;

    public String nickName;
    public String fansnum;
    public String level;
    public String starval;
    public String xid;// 星秀ID
    public String rid;// 房间号
    public String gender;
    public String signature;
    public String levelmin;
    public String levelmax;
    public String guard;
    public String exp;
    public String sitelevel;
    public String is_anchor;
    public String roomlevel;
    public String roomlevelicon;
    public String levelicon;
    public String height;
    public String mobile;
    public String sharenum;
    public UserCardGuardBg cardbg;
    public List<UserInfo.LabelBean> label;
    public String guardlist;
    public String[] badges;
    /**
     * is_mark is the only primitive field, so it reads 0 when unset, while the String fields read
     * null.
     */
    public int is_mark;

    public static class LabelBean {
        public String name;
    }


}
