package tv.panda.hudong.library.bean;

/**
 * A festival PK between two anchors.
 */
public class YearEndFestivalPk {
    private int status;
    private String appUrl;
    private HostBean host_a;
    private HostBean host_b;
    private long s_starttime;
    private long s_nowtime;
    private long s_endtime;
    private long pk_end_time;
    private int pkstatus;
    private String winner;
    private String winner_score;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public HostBean getHost_a() {
        return host_a;
    }

    public void setHost_a(HostBean host_a) {
        this.host_a = host_a;
    }

    public HostBean getHost_b() {
        return host_b;
    }

    public void setHost_b(HostBean host_b) {
        this.host_b = host_b;
    }

    public long getS_starttime() {
        return s_starttime;
    }

    public void setS_starttime(long s_starttime) {
        this.s_starttime = s_starttime;
    }

    public long getS_nowtime() {
        return s_nowtime;
    }

    public void setS_nowtime(long s_nowtime) {
        this.s_nowtime = s_nowtime;
    }

    public long getS_endtime() {
        return s_endtime;
    }

    public void setS_endtime(long s_endtime) {
        this.s_endtime = s_endtime;
    }

    public long getPk_end_time() {
        return pk_end_time;
    }

    public void setPk_end_time(long pk_end_time) {
        this.pk_end_time = pk_end_time;
    }

    public int getPkstatus() {
        return pkstatus;
    }

    public void setPkstatus(int pkstatus) {
        this.pkstatus = pkstatus;
    }

    public String getWinner() {
        return winner;
    }

    public void setWinner(String winner) {
        this.winner = winner;
    }

    public String getWinner_score() {
        return winner_score;
    }

    public void setWinner_score(String winner_score) {
        this.winner_score = winner_score;
    }

    public static class HostBean {
        private String rid;
        private String nickName;
        private String avatar;
        private int score;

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

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
}
