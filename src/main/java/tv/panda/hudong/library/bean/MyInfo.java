package tv.panda.hudong.library.bean;

/**
 * What the room knows of the logged-in user: profile, levels, role, hero, badges and temporary status.
 */
public class MyInfo {
    private UserInfo user;
    private LevelInfo level;
    private RoomRole role;
    private HeroMyInfoBean hero;
    private GuardInfo guard;
    private String[] badges;
    private String[] medal;
    private FansBadge fansBadge;
    private TempStatus tempstatus;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public LevelInfo getLevel() {
        return level;
    }

    public void setLevel(LevelInfo level) {
        this.level = level;
    }

    public RoomRole getRole() {
        return role;
    }

    public void setRole(RoomRole role) {
        this.role = role;
    }

    public HeroMyInfoBean getHero() {
        return hero;
    }

    public void setHero(HeroMyInfoBean hero) {
        this.hero = hero;
    }

    public GuardInfo getGuard() {
        return guard;
    }

    public void setGuard(GuardInfo guard) {
        this.guard = guard;
    }

    public String[] getBadges() {
        return badges;
    }

    public void setBadges(String[] badges) {
        this.badges = badges;
    }

    public String[] getMedal() {
        return medal;
    }

    public void setMedal(String[] medal) {
        this.medal = medal;
    }

    public FansBadge getFansBadge() {
        return fansBadge;
    }

    public void setFansBadge(FansBadge fansBadge) {
        this.fansBadge = fansBadge;
    }

    public TempStatus getTempstatus() {
        return tempstatus;
    }

    public void setTempstatus(TempStatus tempstatus) {
        this.tempstatus = tempstatus;
    }

    public static class TempStatus {
        public WeekCard week_card;
        public Herobullet herobullet;

        public static class WeekCard {
            public int status;
            public int effect_day;
        }

        /**
         * The hero bullet skill: status 1 while it holds, until s_endtime (seconds).
         */
        public static class Herobullet {
            public int status;
            public long s_endtime;
        }
    }
}
