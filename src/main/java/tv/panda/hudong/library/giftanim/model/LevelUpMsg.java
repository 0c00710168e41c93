/*
 * Carries a level-up message as eight String fields exposed only through getters. No setter or
 * constructor assigns them here, so each getter returns null unless the fields are filled from
 * outside this API.
 */
package tv.panda.hudong.library.giftanim.model;

public class LevelUpMsg {

    private String xid;
    private String rid;
    private String nickName;
    private String old;
    private String level;
    private String levelicon;
    private String type;
    private String resourceid;

    public String getXid() {
        return xid;
    }

    public String getRid() {
        return rid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getType() {
        return type;
    }

    public String getOld() {
        return old;
    }

    public String getLevel() {
        return level;
    }

    public String getLevelicon() {
        return levelicon;
    }

    public String getResourceid() {
        return resourceid;
    }
}
