/*
 * Plain data holder for a hero record: timing and expiry values, ids, status, avatar, ratio and
 * nickname, plus nested level, category and occupation.
 */
package tv.panda.hudong.library.biz.hero;

public class HeroExp {

    public long s_lefttime;
    public long s_endtime;
    public int torid;
    public long effect_day;
    public long expire_min;

    public HeroInfo hero;
    public String rid;
    public int status;
    public String avatar;
    public float ratio;
    public String nickName;

    public static class HeroInfo {

        public int level;
        public String cate;
        public String occupation_name;
    }
}
