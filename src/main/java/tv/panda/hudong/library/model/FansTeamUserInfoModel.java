package tv.panda.hudong.library.model;

/**
 * The current user in a fans team: badges, level and the badge worn.
 */
public class FansTeamUserInfoModel {
    private int badgecount;
    private int havebuy;
    private LvlinfoBean lvlinfo;
    private BadgecurrentBean badgecurrent;

    public int getBadgecount() {
        return badgecount;
    }

    public void setBadgecount(int badgecount) {
        this.badgecount = badgecount;
    }

    public int getHavebuy() {
        return havebuy;
    }

    public void setHavebuy(int havebuy) {
        this.havebuy = havebuy;
    }

    public LvlinfoBean getLvlinfo() {
        return lvlinfo;
    }

    public void setLvlinfo(LvlinfoBean lvlinfo) {
        this.lvlinfo = lvlinfo;
    }

    public BadgecurrentBean getBadgecurrent() {
        return badgecurrent;
    }

    public void setBadgecurrent(BadgecurrentBean badgecurrent) {
        this.badgecurrent = badgecurrent;
    }

    public static class LvlinfoBean {
        private int level;
        private int max;
        private int current;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }
    }

    public static class BadgecurrentBean {
        private String name;
        private int level;
        private int hostid;
        private int status;
        private String endtime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getHostid() {
            return hostid;
        }

        public void setHostid(int hostid) {
            this.hostid = hostid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }
    }
}
