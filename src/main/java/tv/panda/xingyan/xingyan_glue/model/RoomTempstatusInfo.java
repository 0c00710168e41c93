/*
 * Groups a room's temporary activity states in one object. Monster, Question, Weekly and Qixi are
 * public nested objects read directly. Warning, play-pause, guessing, sound-bullet and
 * bullet-config states are private and reached through accessors. Any of these references stays
 * null until it is assigned or set.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class RoomTempstatusInfo {

    public Monster monster;

    public Question question;

    public Weekly weekly;

    public Qixi qixi;

    /**
     * The private field names, such as warning and play_pause, differ from their accessor names,
     * such as getHostWarningInfo and getPlayPauseInfo, so callers must use the accessor names.
     */
    private HostWarningInfo warning;

    private PlayPauseInfo play_pause;

    private GuessingInfo guessing;

    private SpeakState soundbullet;

    private BulletConf bulletconf;

    public HostWarningInfo getHostWarningInfo() {
        return warning;
    }

    public void setHostWarningInfo(HostWarningInfo warning) {
        this.warning = warning;
    }

    public PlayPauseInfo getPlayPauseInfo() {
        return play_pause;
    }

    public void setPlayPauseInfo(PlayPauseInfo play_pause) {
        this.play_pause = play_pause;
    }

    public GuessingInfo getGuessing() {
        return guessing;
    }

    public void setGuessing(GuessingInfo guessing) {
        this.guessing = guessing;
    }

    public SpeakState getSoundbullet() {
        return soundbullet;
    }

    public void setSoundbullet(SpeakState soundbullet) {
        this.soundbullet = soundbullet;
    }

    public BulletConf getBulletconf() {
        return bulletconf;
    }

    public void setBulletconf(BulletConf bulletconf) {
        this.bulletconf = bulletconf;
    }

    /**
     * Qixi defines no named constants, so status, current and max are plain ints that start at 0.
     */
    public static class Qixi {
        public int status;
        public int current;
        public int max;
    }

    public static class Question {
        public int status;
    }

    /**
     * status is meant to match STATUS_ENABLE or STATUS_DISABLE, and step one of STEP_1 to STEP_4.
     * An unset status stays 0, which equals STATUS_DISABLE.
     */
    public static class Monster {
        public final static int STEP_1 = 1;
        public final static int STEP_2 = 2;
        public final static int STEP_3 = 3;
        public final static int STEP_4 = 4;

        public final static int STATUS_ENABLE = 1;
        public final static int STATUS_DISABLE = 0;

        public int status;
        public int step;
        public int current;
        public int lefttime;
        public int max;
    }

    /**
     * An unset status stays 0 and so reads as STATUS_GONE. linkurl and icon stay null until
     * assigned.
     */
    public static class Weekly {
        public final static int STATUS_GONE = 0;
        public final static int STATUS_VISIBLE = 1;
        public String linkurl;
        public String icon;
        public int status;
    }
}
