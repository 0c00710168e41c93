/*
 * Models an entertainment match status built from a JSON object. Setting the score or the left
 * time also fills derived display strings. parse creates a fresh object and parseInto fills a
 * given one through the setters, so the derived text is always computed from the same value it
 * describes. formatLeftTimeFull and formatLeftTimeShort turn a count of seconds into a day count
 * plus clock text, and formatScore shortens large scores to units of 10^8.
 */
package tv.panda.live.biz.bean;

import android.support.annotation.NonNull;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class EntertainmentInfo {

    private String joined; //判断是否已经参与 活动
    private String matchStage;
    private String matchName; //比赛名称
    private String rankName; //等级名称
    private int rank; //排名
    private long score; //积分
    private String scoreText; //积分换算文本
    private int preScore; //上一等级积分
    private int nextScore; //下一等级积分
    private long leftTime; //剩余时间 秒
    private String leftTimeShort; //剩余时间 text
    private String leftTimeFull;
    private long nextStime;

    /**
     * Returns null for a null object; otherwise every missing key takes the default named in
     * parseInto.
     */
    public static EntertainmentInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        EntertainmentInfo entertainmentInfo = new EntertainmentInfo();

        return parseInto(jsonObject, entertainmentInfo);
    }

    /**
     * Overwrites every field, using defaults for absent keys, so reusing an existing object keeps
     * nothing from its previous values. optInt and optLong also coerce numeric strings. joined is
     * stored as text and defaults to "false".
     */
    public static EntertainmentInfo parseInto(@NonNull JSONObject jsonObject, EntertainmentInfo entertainmentInfo) {
        entertainmentInfo.setJoined(jsonObject.optString("join", "false"));
        entertainmentInfo.setMatchStage(jsonObject.optString("match_stage", ""));
        entertainmentInfo.setMatchName(jsonObject.optString("match_name", ""));
        entertainmentInfo.setRankName(jsonObject.optString("rank_name", ""));
        entertainmentInfo.setRank(jsonObject.optInt("rank", 0));
        entertainmentInfo.setScore(jsonObject.optLong("score", 0));
        entertainmentInfo.setPreScore(jsonObject.optInt("pre_score", 0));
        entertainmentInfo.setNextScore(jsonObject.optInt("next_score", 0));
        entertainmentInfo.setLeftTime(jsonObject.optLong("left_time", 0));
        entertainmentInfo.setNextStime(jsonObject.optLong("next_stime", 0));

        return entertainmentInfo;
    }


    public void setJoined(String join) {
        this.joined = join;
    }

    public String getMatchStage() {
        return matchStage;
    }

    public void setMatchStage(String match_stage) {
        this.matchStage = match_stage;
    }

    public String getMatchName() {
        return matchName;
    }

    public void setMatchName(String match_name) {
        this.matchName = match_name;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rank_name) {
        this.rankName = rank_name;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getScore() {
        return score;
    }

    public String getScoreText() {
        return scoreText;
    }

    public void setScore(long score) {
        this.score = score;
        // Recomputed on every score change, so scoreText and score cannot drift apart.
        this.scoreText = formatScore(score);
    }

    public int getPreScore() {
        return preScore;
    }

    public void setPreScore(int pre_score) {
        this.preScore = pre_score;
    }

    public int getNextScore() {
        return nextScore;
    }

    public void setNextScore(int next_score) {
        this.nextScore = next_score;
    }


    public String getLeftTimeShort() {
        return leftTimeShort;
    }

    public long getNextStime() {
        return nextStime;
    }

    public void setLeftTime(long left_time) {
        // Both text forms are rebuilt from the same seconds value each time the left time is set.
        this.leftTime = left_time;
        this.leftTimeFull = formatLeftTimeFull(left_time);
        this.leftTimeShort = formatLeftTimeShort(left_time);
    }

    public void setNextStime(long next_stime) {
        this.nextStime = next_stime;
    }


    /**
     * Builds "D天 HH:MM:SS" by removing whole days, then hours, minutes and seconds, and padding
     * each clock part to two digits; the day count is not padded. For 90061 seconds, 1 day leaves
     * 3661, 1 hour leaves 61 and 1 minute leaves 1, giving "1天 01:01:01". Because days are removed
     * first, the hour part stays below 24.
     */
    public static String formatLeftTimeFull(long leftTime) {
        long timeGap = leftTime;

        int days;
        int hours;
        int minutes;
        String str = "";

        if (timeGap >= 86400) {
            days = (int) (timeGap / 86400);
            timeGap -= days * 86400;
            str = days + "天";
        } else {
            str = "0" + "天";
        }

        if (timeGap >= 3600) {
            hours = (int) (timeGap / 3600);
            timeGap -= hours * 3600;
            if (hours <= 9) {
                str += " " + "0" + hours + ":";
            } else {
                str += " " + hours + ":";
            }
        } else {
            str += " " + "00" + ":";
        }

        if (timeGap >= 60) {
            minutes = (int) (timeGap / 60);
            timeGap -= minutes * 60;
            if (minutes <= 9) {
                str += "0" + minutes + ":";
            } else {
                str += minutes + ":";
            }
        } else {
            str += "00" + ":";
        }

        if (timeGap <= 9) {
            str += "0" + timeGap;
        } else {
            str += timeGap;
        }

        return str;
    }


    /**
     * Handles days and hours the same way as the full form but stops at minutes and drops the
     * seconds without rounding. 90061 seconds gives "1天 01:01", and 59 seconds gives "0天 00:00".
     */
    public static String formatLeftTimeShort(long leftTime) {
        long timeGap = leftTime;
        int days;
        int hours;
        int minutes;
        String str = "";

        if (timeGap >= 86400) {
            days = (int) (timeGap / 86400);
            timeGap -= days * 86400;
            str = days + "天";
        } else {
            str = "0" + "天";
        }

        if (timeGap >= 3600) {
            hours = (int) (timeGap / 3600);
            timeGap -= hours * 3600;
            if (hours <= 9) {
                str += " " + "0" + hours + ":";
            } else {
                str += " " + hours + ":";
            }
        } else {
            str += " " + "00" + ":";
        }

        if (timeGap >= 60) {
            minutes = (int) (timeGap / 60);
            if (minutes <= 9) {
                str += "0" + minutes;
            } else {
                str += minutes;
            }
        } else {
            str += "00";
        }

        return str;
    }


    /**
     * Scores below 10^8 are shown as plain digits. From 10^8 up, the score is divided by 10^8 and
     * shown with at most one decimal plus the 亿 suffix, so 150000000 becomes "1.5亿", 200000000
     * becomes "2亿" and 123456789 becomes "1.2亿". If formatting throws, the empty string is
     * returned.
     */
    private String formatScore(long score) {
        String maobiStr = "";
        double maobiInt = score;
        try {
            DecimalFormat df = new DecimalFormat("#.#");
            if (maobiInt >= 1E08) {
                maobiInt /= 1E08;
                maobiStr = df.format(maobiInt) + "亿";
            } else {
                maobiStr = Long.toString(score);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return maobiStr;
    }
}
