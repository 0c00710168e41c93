/*
 * Holds the state of a free lottery: type, xtype, status, gift names, valid_times and etime, each
 * private behind a getter and setter.
 */
package tv.panda.hudong.library.model;

/**
 * --是否有正在进行中的免费抽奖活动
 */
public class LotteryRunningStatus {

    private int type;

    private int xtype;

    private int status;

    private String gift_name;

    private String need_gift_name;

    /**
     * valid_times is a plain int count with no bound check.
     */
    private int valid_times;

    /**
     * etime is an int here, while LotteryRecord keeps its ctime as a long.
     */
    private int etime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getXtype() {
        return xtype;
    }

    public void setXtype(int xtype) {
        this.xtype = xtype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getNeed_gift_name() {
        return need_gift_name;
    }

    public void setNeed_gift_name(String need_gift_name) {
        this.need_gift_name = need_gift_name;
    }

    public int getValid_times() {
        return valid_times;
    }

    public void setValid_times(int valid_times) {
        this.valid_times = valid_times;
    }

    public int getEtime() {
        return etime;
    }

    public void setEtime(int etime) {
        this.etime = etime;
    }
}
