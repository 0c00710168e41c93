/*
 * Holds one lottery record: type, xtype, status, gift names, json_person, gift count, winner name
 * and ctime, each private behind a getter and setter.
 */
package tv.panda.hudong.library.model;

/**
 * --抽奖记录
 */
public class LotteryRecord {
    /**
     * type, xtype and status are plain ints, and this class defines no named values for them.
     */
    private int type;

    private int xtype;

    private int status;

    private String gift_name;

    private String need_gift_name;

    /**
     * The getter and setter keep the name json_person, so any JSON key for this value must also
     * read json_person.
     */
    private int json_person;

    /**
     * gift_count is a plain int with no bound check.
     */
    private int gift_count;

    private String bingo_name;

    /**
     * ctime is a long, so time values beyond the int range fit.
     */
    private long ctime;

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

    public int getJson_person() {
        return json_person;
    }

    public void setJson_person(int json_person) {
        this.json_person = json_person;
    }

    public int getGift_count() {
        return gift_count;
    }

    public void setGift_count(int gift_count) {
        this.gift_count = gift_count;
    }

    public String getBingo_name() {
        return bingo_name;
    }

    public void setBingo_name(String bingo_name) {
        this.bingo_name = bingo_name;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }
}
