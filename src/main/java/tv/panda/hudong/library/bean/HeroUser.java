package tv.panda.hudong.library.bean;

/**
 * A hero in a room's hero list.
 */
public class HeroUser {
    private String rid;
    private String head;
    private String nick;
    private HeroBean hero;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public HeroBean getHero() {
        return hero;
    }

    public void setHero(HeroBean hero) {
        this.hero = hero;
    }

    public static class HeroBean {
        private String cate;
        private int level;

        public String getCate() {
            return cate;
        }

        public void setCate(String cate) {
            this.cate = cate;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }
}
