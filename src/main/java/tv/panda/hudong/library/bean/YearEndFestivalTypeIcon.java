package tv.panda.hudong.library.bean;

/**
 * A festival entry, with the anchor it shows.
 */
public class YearEndFestivalTypeIcon {
    private HostBean host;

    public HostBean getHost() {
        return host;
    }

    public void setHost(HostBean host) {
        this.host = host;
    }

    public static class HostBean {
        private String rid;
        private String nickName;
        private String avatar;

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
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
    }
}
