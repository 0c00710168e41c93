package tv.panda.hudong.library.bean;

/**
 * One side of a PK: the anchor, its score, and the phase and times of the match.
 */
public class PkHostInfo {
    private String rid;
    private String xid;
    private String avatar;
    private String nickname;
    private String level;
    private String type;
    private String pk_phase;
    private String pk_score;
    private String result;
    private int duration;
    private long server_time;
    private long start_time;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getXid() {
        return xid;
    }

    public void setXid(String xid) {
        this.xid = xid;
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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPk_phase() {
        return pk_phase;
    }

    public void setPk_phase(String pk_phase) {
        this.pk_phase = pk_phase;
    }

    public String getPk_score() {
        return pk_score;
    }

    public void setPk_score(String pk_score) {
        this.pk_score = pk_score;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }
}
