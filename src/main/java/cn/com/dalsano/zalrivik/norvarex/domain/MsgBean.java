/*
 * Holds one scheduled on-screen message, ad or not, with display timing, placement strings, vote
 * options and an optional ball of type AdsOrBallBean. Placement setters copy their values into
 * sizeAndLocationBean, as in LotteryMsgBean. getVoteEndTime returns the milliseconds left until
 * voteEndData. isOverTime decides expiry against an end time and rewrites duration to the seconds
 * that remain.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import cn.com.norvarex.common.utils.DateUtil;

import java.util.Date;
import java.util.List;

public class MsgBean {
    public String id;
    public int type;
    public int duration;
    public long showAfterMillisecond;
    public String user;
    public String platformId;
    public List<CustomsizeDisplayDate> displayDates;
    public boolean isDone;
    public String __v;
    public boolean isDeleted;
    public String created;
    public String modified;
    public String x;
    public String y;
    public String height;
    public String width;
    public boolean isEnd;
    public List<String> excludeRoomIds;
    public int screenType;

    public boolean android;
    public int animation;
    public boolean isAdvertise;//false 表示非广告消息 true 表示是广告消息
    public AdsOrBallBean ball;//气球数据结构 和广告的数据结构类似
    public List<QoptionsBean> qoptions;
    public long voteEndData;
    public int closeTime;
    public XyAndSizeBean sizeAndLocationBean = new XyAndSizeBean();

    public long getVoteEndTime() {
        return voteEndData - System.currentTimeMillis();
    }

    public void setX(String x) {
        this.x = x;
        sizeAndLocationBean.x = x;
    }

    public void setWidth(String width) {
        this.width = width;
        sizeAndLocationBean.width = width;
    }

    public void setY(String y) {
        this.y = y;
        sizeAndLocationBean.y = y;
    }

    public void setHeight(String height) {
        this.height = height;
        sizeAndLocationBean.height = height;
    }

    public long getCreateTime() {
        return DateUtil.parseDate(created).getTime();
    }

    /**
     * A duration of 0 always reports not over time, without looking at endTime. Otherwise an
     * endTime already in the past returns true. If endTime is still ahead, duration is overwritten
     * with the whole seconds left: an endTime 90,500 ms ahead sets it to 90.
     */
    public boolean isOverTime(long endTime) {
        if (duration == 0) {
            return false;
        }
        long nowTime = new Date().getTime();
        long msgTime = getCreateTime();
        long showTime = nowTime - msgTime;
        if (endTime < nowTime) {
            return true;
        } else {
            duration = (int) ((endTime - nowTime) / 1000);
        }
        return false;
    }

    public boolean hasDisplayDates() {
        return !(displayDates == null || displayDates.isEmpty());
    }
    public void setScreenType(int screenType) {
        this.screenType = screenType;
        sizeAndLocationBean.screenType = screenType;
    }

}
