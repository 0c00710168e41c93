package tv.panda.hudong.library.bean;

import java.util.List;

/**
 * The contribution list of one side of a PK.
 */
public class PKBillBoard {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Rows sort by score, highest first, and one user (rid) is one row.
     */
    public static class ItemsBean implements Comparable<ItemsBean> {
        private String rid;
        private String avatar;
        private String nickname;
        private String sitelevel;
        private String score;

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSitelevel() {
            return sitelevel;
        }

        public void setSitelevel(String sitelevel) {
            this.sitelevel = sitelevel;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        @Override
        public int compareTo(ItemsBean other) {
            return Long.compare(scoreValue(other.score), scoreValue(score));
        }

        private static long scoreValue(String score) {
            try {
                return score == null ? 0 : (long) Double.parseDouble(score);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ItemsBean && (rid == null ? ((ItemsBean) o).rid == null : rid.equals(((ItemsBean) o).rid));
        }

        @Override
        public int hashCode() {
            return rid == null ? 0 : rid.hashCode();
        }
    }
}
