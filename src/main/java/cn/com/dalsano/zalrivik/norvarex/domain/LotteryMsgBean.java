/*
 * Holds one lottery message with its placement as strings and its timing as epoch milliseconds,
 * and derives countdowns from them. The setters for x, y, width, height and screenType also copy
 * each value into sizeAndLocationBean. The getters parse the placement strings and fall back to
 * zero. The time methods subtract System.currentTimeMillis() from release and, where a string is
 * needed, format the difference as HH:mm:ss in GMT.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LotteryMsgBean {

    public String type;
    public String id;
    public long release;
    public String rooms;
    public LotteryDgBean dg;
    public long lotteryTime;// 开奖时间 毫秒
    public boolean isComplete;
    public String x;
    public String y;
    public String width;
    public String height;
    public boolean android;
    public boolean haveWedge;
    public int action;
    public int screenType;
    public List<LotteryWinnerBean> winners;
    /**
     * Kept in step only by the setters below; writing the public x, y, width, height or screenType
     * fields directly leaves this copy stale.
     */
    public XyAndSizeBean sizeAndLocationBean = new XyAndSizeBean();

    /**
     * Null or unparsable text yields 0: "12.5" gives 12.5f, while "abc" or null gives 0f. getY,
     * getWidth and getHeight follow the same rule.
     */
    public float getX() {
        float f = 0;
        try {
            f = Float.valueOf(x);
        } catch (NumberFormatException | NullPointerException e) {
        }
        return f;
    }

    public void setX(String x) {
        this.x = x;
        sizeAndLocationBean.x = x;
    }

    public float getY() {
        float f = 0;
        try {
            f = Float.valueOf(y);
        } catch (NumberFormatException | NullPointerException e) {
        }
        return f;
    }

    public void setY(String y) {
        this.y = y;
        sizeAndLocationBean.y = y;
    }

    public Double getWidth() {
        Double f = 0.0;
        try {
            f = Double.valueOf(width);
        } catch (NumberFormatException | NullPointerException e) {

        }
        return f;
    }

    public void setWidth(String width) {
        this.width = width;
        sizeAndLocationBean.width = width;
    }

    public Double getHeight() {
        Double f = 0.0;
        try {
            f = Double.valueOf(height);
        } catch (NumberFormatException | NullPointerException e) {

        }
        return f;
    }

    public void setHeight(String height) {
        this.height = height;
        sizeAndLocationBean.height = height;
    }

    private SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public LotteryMsgBean() {
        // GMT stops a millisecond difference from being shifted by the device's zone offset, so
        // 3,725,000 ms formats as 01:02:05.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    /**
     * 获取大奖消息中的失效时间
     */
    public String getRelease() {
        // A zero release short-circuits to the literal "0" instead of a formatted time.
        if (release == 0) {
            return "0";
        }
        long now = System.currentTimeMillis();
        // Subtracts both lotteryTime and the current time from release; getLotteryAbleTime
        // computes the same value but has no zero check.
        long timeDiff = release - lotteryTime - now;
        return formatter.format(timeDiff);
    }

    /**
     * getReleaseMillisByNow and getStartLotteryReleaseTime both return release minus now, which
     * turns negative once release has passed.
     */
    public long getReleaseMillisByNow() {
        long now = System.currentTimeMillis();
        long timeDiff = release - now;
        return timeDiff;
    }

    public long getStartLotteryReleaseTime() {
        long now = System.currentTimeMillis();
        return release - now;
    }


    public boolean hasWinner() {
        if (winners == null || winners.isEmpty()) {
            return false;
        }
        return true;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
        sizeAndLocationBean.screenType = screenType;
    }

    /**
     * Converts lotteryTime from milliseconds to whole seconds by truncation, and isLotteryTime and
     * isEqualsLottery compare at that resolution. For example, startTime 1,999 ms and lotteryTime
     * 1,500 ms both become 1, so both methods return true.
     */
    public long getLotteryTime() {
        return lotteryTime / 1000;
    }

    public boolean isLotteryTime(long startTime) {
        return startTime / 1000 <= getLotteryTime();
    }

    public boolean isEqualsLottery(long startTime) {
        return startTime / 1000 == getLotteryTime();
    }

    public String getLotteryAbleTime() {
        long now = System.currentTimeMillis();
        long timeDiff = release - lotteryTime - now;
        return formatter.format(timeDiff);
    }

}
