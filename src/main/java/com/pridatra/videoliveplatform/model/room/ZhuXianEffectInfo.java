/*
 * Holds three int values that only the constructor sets, in the order user_md, user_sp,
 * oct_userLevel; the fields stay public and writable.
 */
package com.pridatra.videoliveplatform.model.room;

/**
 * 主播效果信息
 */
public class ZhuXianEffectInfo {

    public int user_md;//是否使用定制马达
    public int user_sp;//是否使用定制屏保
    public int oct_userLevel;//用户在八爪等级

    public ZhuXianEffectInfo(int user_md, int user_sp, int oct_userLevel){
        this.user_md = user_md;
        this.user_sp = user_sp;
        this.oct_userLevel = oct_userLevel;
    }
}
