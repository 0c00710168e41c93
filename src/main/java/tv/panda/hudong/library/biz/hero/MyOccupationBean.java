/*
 * Holds the parsed result of getMyOccupation: one OccupationBean and a list of SkillBean entries,
 * each a plain mutable holder. Nothing is validated or derived, so every getter returns the field
 * exactly as it was set. Unset numbers read 0, unset booleans read false, and unset strings and
 * the skill list read null.
 */
package tv.panda.hudong.library.biz.hero;

import java.util.List;

public class MyOccupationBean {

    private OccupationBean occupation;
    /**
     * May be null when nothing set it, so check it before iterating.
     */
    private List<SkillBean> skill;

    public OccupationBean getOccupation() {
        return occupation;
    }

    public void setOccupation(OccupationBean occupation) {
        this.occupation = occupation;
    }

    public List<SkillBean> getSkill() {
        return skill;
    }

    public void setSkill(List<SkillBean> skill) {
        this.skill = skill;
    }

    /**
     * Occupation data stored as given. starttime and expire are longs and the bar counters and
     * level are ints, all defaulting to 0. autorenew and hostid are kept as strings rather than
     * numbers.
     */
    public static class OccupationBean {

        private String autorenew;
        private long starttime;
        private String occupation_description;
        private int barcnt;
        private String cate;
        private String occupation_name;
        private long expire;
        private int level;
        private int barmonth;
        private int barsingle;
        private String hostid;
        private String occupation_icon_tiny;

        public String getAutorenew() {
            return autorenew;
        }

        public void setAutorenew(String autorenew) {
            this.autorenew = autorenew;
        }

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public String getOccupation_description() {
            return occupation_description;
        }

        public void setOccupation_description(String occupation_description) {
            this.occupation_description = occupation_description;
        }

        public int getBarcnt() {
            return barcnt;
        }

        public void setBarcnt(int barcnt) {
            this.barcnt = barcnt;
        }

        public String getCate() {
            return cate;
        }

        public void setCate(String cate) {
            this.cate = cate;
        }

        public String getOccupation_name() {
            return occupation_name;
        }

        public void setOccupation_name(String occupation_name) {
            this.occupation_name = occupation_name;
        }

        public long getExpire() {
            return expire;
        }

        public void setExpire(long expire) {
            this.expire = expire;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getBarmonth() {
            return barmonth;
        }

        public void setBarmonth(int barmonth) {
            this.barmonth = barmonth;
        }

        public int getBarsingle() {
            return barsingle;
        }

        public void setBarsingle(int barsingle) {
            this.barsingle = barsingle;
        }

        public String getHostid() {
            return hostid;
        }

        public void setHostid(String hostid) {
            this.hostid = hostid;
        }

        public String getOccupation_icon_tiny() {
            return occupation_icon_tiny;
        }

        public void setOccupation_icon_tiny(String occupation_icon_tiny) {
            this.occupation_icon_tiny = occupation_icon_tiny;
        }
    }

    /**
     * One skill entry. Most fields sit behind accessors, but skip_url, is_confirm_alert and
     * is_confirm_text are public fields that callers read and write directly.
     */
    public static class SkillBean {

        /**
         * These are pairs of 1/0 flag values. is_active and isuseable are plain ints, so any other
         * number from the response is kept as it is.
         */
        public static final int IS_ACTIVE_SKILL = 1;
        public static final int NOT_ACTIVE_SKILL = 0;
        public static final int CAN_USE_SKILL = 1;
        public static final int NOT_USE_SKILL = 0;
        public String skip_url;
        private int isuseable;
        /**
         * cd_time is kept as text while rest_cd_time is an int, so comparing them needs a parse
         * first.
         */
        private String cd_time;
        private int is_active;
        public int is_confirm_alert;
        public String is_confirm_text;
        private String skill_txt;
        private int rest_cd_time;
        private int unlock_level;
        private String ename;
        private String need_barrage_set;
        private String skill_icon;
        private String cname;
        private int need_pdc_cnt;
        /**
         * Unlike the other fields, this one is in camelCase. It starts as false, and its accessors
         * are isSelected and setSelected rather than a getter pair.
         */
        private boolean isSelected;

        public int getIsuseable() {
            return isuseable;
        }

        public void setIsuseable(int isuseable) {
            this.isuseable = isuseable;
        }

        public String getCd_time() {
            return cd_time;
        }

        public void setCd_time(String cd_time) {
            this.cd_time = cd_time;
        }

        public int getIs_active() {
            return is_active;
        }

        public void setIs_active(int is_active) {
            this.is_active = is_active;
        }

        public String getSkill_txt() {
            return skill_txt;
        }

        public void setSkill_txt(String skill_txt) {
            this.skill_txt = skill_txt;
        }

        public int getRest_cd_time() {
            return rest_cd_time;
        }

        public void setRest_cd_time(int rest_cd_time) {
            this.rest_cd_time = rest_cd_time;
        }

        public int getUnlock_level() {
            return unlock_level;
        }

        public void setUnlock_level(int unlock_level) {
            this.unlock_level = unlock_level;
        }

        public String getEname() {
            return ename;
        }

        public void setEname(String ename) {
            this.ename = ename;
        }

        public String getNeed_barrage_set() {
            return need_barrage_set;
        }

        public void setNeed_barrage_set(String need_barrage_set) {
            this.need_barrage_set = need_barrage_set;
        }

        public String getSkill_icon() {
            return skill_icon;
        }

        public void setSkill_icon(String skill_icon) {
            this.skill_icon = skill_icon;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public int getNeed_pdc_cnt() {
            return need_pdc_cnt;
        }

        public void setNeed_pdc_cnt(int need_pdc_cnt) {
            this.need_pdc_cnt = need_pdc_cnt;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
