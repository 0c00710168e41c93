/*
 * Holds a total and a list of ItemsBean entries. Each entry carries host, play and badge values
 * plus a nested LvlinfoBean with level numbers and an icon string. Every data field is private
 * behind a getter and setter, except loadType. FansTeamUserCurrentModel reuses LvlinfoBean, so
 * level data is read the same way in both models.
 */
package tv.panda.hudong.library.model;

import java.util.List;

public class FansTeamUserBadgeListModel {

    /**
     * total is stored as given and is never compared with the size of items.
     */
    private int total;
    /**
     * This stays null until it is set, so callers must check it before iterating.
     */
    private List<ItemsBean> items;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {
        /**
         * loadType is public and starts at 0, unlike the private fields. It can be changed
         * directly without a setter, and an item that nobody assigns keeps 0.
         */
        public int loadType = 0;

        private String xid;
        private String xtype;

        private String hostid;
        private String playstatus;

        private int badgestatus;
        private String badgename;
        /**
         * FansTeamUserCurrentModel also uses this nested type for its level info.
         */
        private LvlinfoBean lvlinfo;
        private int badgedays;
        private String nickName;

        public String getXid() {
            return xid;
        }

        public void setXid(String xid) {
            this.xid = xid;
        }

        public String getXtype() {
            return xtype;
        }

        public void setXtype(String xtype) {
            this.xtype = xtype;
        }

        public String getHostid() {
            return hostid;
        }

        public void setHostid(String hostid) {
            this.hostid = hostid;
        }

        public String getPlaystatus() {
            return playstatus;
        }

        public void setPlaystatus(String playstatus) {
            this.playstatus = playstatus;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getBadgename() {
            return badgename;
        }

        public void setBadgename(String badgename) {
            this.badgename = badgename;
        }

        public int getBadgedays() {
            return badgedays;
        }

        public void setBadgedays(int badgedays) {
            this.badgedays = badgedays;
        }

        public int getBadgestatus() {
            return badgestatus;
        }

        public void setBadgestatus(int badgestatus) {
            this.badgestatus = badgestatus;
        }

        public LvlinfoBean getLvlinfo() {
            return lvlinfo;
        }

        public void setLvlinfo(LvlinfoBean lvlinfo) {
            this.lvlinfo = lvlinfo;
        }

        /**
         * LvlinfoBean is a static nested class, so it can be created without an ItemsBean. min,
         * max and current are plain ints, and nothing checks that current lies between min and
         * max.
         */
        public static class LvlinfoBean {

            private int max;
            private int level;
            private String levelicon;
            private int min;
            private int current;

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public int getMin() {
                return min;
            }

            public void setMin(int min) {
                this.min = min;
            }

            public int getMax() {
                return max;
            }

            public void setMax(int max) {
                this.max = max;
            }

            public String getLevelicon() {
                return levelicon;
            }

            public void setLevelicon(String levelicon) {
                this.levelicon = levelicon;
            }

            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
            }
        }
    }
}
