package tv.panda.hudong.library.biz.hourrank;

import java.util.List;

/**
 * The hour rank: the room's own standing and the ranked anchors.
 */
public class HourNewModel {
    private InfoBean info;
    private List<ItemsBean> items;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class InfoBean {
        private int rank;
        private int score;
        private int ltime;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getLtime() {
            return ltime;
        }

        public void setLtime(int ltime) {
            this.ltime = ltime;
        }
    }

    public static class ItemsBean {
        private String xid;
        private String hostid;
        private String nickName;
        private String avatar;
        private String level;
        private String levelicon;
        private String sitelevel;
        private String xtype;
        private int score;

        public String getXid() {
            return xid;
        }

        public void setXid(String xid) {
            this.xid = xid;
        }

        public String getHostid() {
            return hostid;
        }

        public void setHostid(String hostid) {
            this.hostid = hostid;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getLevelicon() {
            return levelicon;
        }

        public void setLevelicon(String levelicon) {
            this.levelicon = levelicon;
        }

        public String getSitelevel() {
            return sitelevel;
        }

        public void setSitelevel(String sitelevel) {
            this.sitelevel = sitelevel;
        }

        public String getXtype() {
            return xtype;
        }

        public void setXtype(String xtype) {
            this.xtype = xtype;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
}
