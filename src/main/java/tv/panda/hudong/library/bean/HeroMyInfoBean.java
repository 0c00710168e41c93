package tv.panda.hudong.library.bean;

public class HeroMyInfoBean implements Cloneable{

    /**
     * herobullet : #狂暴# 攻击力上升30%
     */
    public static class HeroSkill {
        public String herobullet;

        public HeroSkill(String herobullet) {
            this.herobullet = herobullet;
        }
    }
    /**
     * rid : 房间号
     * hero_icon : 英雄图标
     * endtime : 到期时间
     * cate : monthcard			至尊英雄卡
     * occupation_name : 战士
     * level : 1
     * skill : {"herobullet":"#狂暴# 攻击力上升30%"}
     */

    public String hostid;
    public String rid;
    public String hero_icon;
    public String starttime;
    public String endtime;
    public String cate;
    public String occupation_name;
    public int level;
    public HeroSkill skill;

    /**
     * Object.clone is shallow: the copy shares the same HeroSkill object as the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
