/*
 * Holds one user's current badge: host id, nickname, play status, badge name, days, status and
 * level info. These are the same fields as FansTeamUserBadgeListModel.ItemsBean without xid, xtype
 * and loadType.
 */
package tv.panda.hudong.library.model;

public class FansTeamUserCurrentModel {
    private String hostid;
    private String nickName;
    private String playstatus;
    private String badgename;
    private int badgedays;
    private int badgestatus;
    /**
     * This field is typed with the list model's nested class, so renaming or moving LvlinfoBean
     * changes this model as well.
     */
    private FansTeamUserBadgeListModel.ItemsBean.LvlinfoBean lvlinfo;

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

    public String getPlaystatus() {
        return playstatus;
    }

    public void setPlaystatus(String playstatus) {
        this.playstatus = playstatus;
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

    public FansTeamUserBadgeListModel.ItemsBean.LvlinfoBean getLvlinfo() {
        return lvlinfo;
    }

    public void setLvlinfo(FansTeamUserBadgeListModel.ItemsBean.LvlinfoBean lvlinfo) {
        this.lvlinfo = lvlinfo;
    }
}
