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

    public static class ItemsBean {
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
    }
}
