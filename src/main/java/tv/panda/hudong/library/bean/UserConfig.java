/*
 * Carries five integer flags for a user as a mutable bean, each with its own getter and setter; no
 * checks are made and unset flags read as Java's default 0.
 */
package tv.panda.hudong.library.bean;

public class UserConfig {
    private int banbulletgift;
    private int banplayergift;
    private int banchatmsg;
    private int forbidmic;
    private int pkguess;

    /**
     * Builds a readable dump of the flags for logging; it lists banbulletgift, banplayergift,
     * banchatmsg and forbidmic, and pkguess does not appear in the output.
     */
    @Override
    public String toString() {
        return "UserConfig{" +
                "banbulletgift=" + banbulletgift +
                ", banplayergift=" + banplayergift +
                ", banchatmsg=" + banchatmsg +
                ", forbidmic=" + forbidmic +
                '}';
    }

    public int getBanbulletgift() {
        return banbulletgift;
    }

    public void setBanbulletgift(int banbulletgift) {
        this.banbulletgift = banbulletgift;
    }

    public int getBanplayergift() {
        return banplayergift;
    }

    public void setBanplayergift(int banplayergift) {
        this.banplayergift = banplayergift;
    }

    public int getBanchatmsg() {
        return banchatmsg;
    }

    public void setBanchatmsg(int banchatmsg) {
        this.banchatmsg = banchatmsg;
    }

    public int getForbidmic() {
        return forbidmic;
    }

    public void setForbidmic(int forbidmic) {
        this.forbidmic = forbidmic;
    }

    public int getPkguess() {
        return pkguess;
    }

    public void setPkguess(int pkguess) {
        this.pkguess = pkguess;
    }
}
