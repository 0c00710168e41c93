package tv.panda.hudong.library.bean;

import java.util.List;

/**
 * The rooms and anchors a search found.
 */
public class SearchData {
    private List<SearchLiveItem> items;

    public List<SearchLiveItem> getItems() {
        return items;
    }

    public void setItems(List<SearchLiveItem> items) {
        this.items = items;
    }

    public static class SearchLiveItem {
        private String xid;
        private String name;
        private String nickName;
        private String avatar;
        private String photo;
        private String city;
        private String personnum;
        private String playstatus;
        private String style_type;
        private String fansnum;

        public String getXid() {
            return xid;
        }

        public void setXid(String xid) {
            this.xid = xid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getPersonnum() {
            return personnum;
        }

        public void setPersonnum(String personnum) {
            this.personnum = personnum;
        }

        public String getPlaystatus() {
            return playstatus;
        }

        public void setPlaystatus(String playstatus) {
            this.playstatus = playstatus;
        }

        public String getStyle_type() {
            return style_type;
        }

        public void setStyle_type(String style_type) {
            this.style_type = style_type;
        }

        public String getFansnum() {
            return fansnum;
        }

        public void setFansnum(String fansnum) {
            this.fansnum = fansnum;
        }
    }
}
