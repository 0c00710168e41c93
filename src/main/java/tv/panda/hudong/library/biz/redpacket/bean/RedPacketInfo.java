/*
 * Red packet details given when a user claims a packet; the class has getters only and no setters
 * or constructor, so none of its own methods fill the fields.
 */
package tv.panda.hudong.library.biz.redpacket.bean;

import java.util.List;

/**
 * 用户领取红包的时候得到的红包信息对象
 */

public class RedPacketInfo {
    /**
     * Values the type field holds: NORMAL_TYPE for an ordinary packet, RANK_TYPE for a leaderboard
     * packet whose rank list carries the prize pool.
     */
    public static final String NORMAL_TYPE = "1";
    public static final String RANK_TYPE = "2";

    private String id;
    //房间号
    private String rid;
    //发起者名字
    private String nickName;
    //发起者头像
    private String avatar;
    //红包个数
    private String number;
    //开奖时间
    private long opentime;
    //玩法说明
    private String skey;
    //活动持续时间
    private int activetime;
    //活动剩余时间
    private int lefttime;
    //红包类型：1--普通红包，2--排行榜红包
    private String type;
    //排行榜红包的奖池
    private List<RankInfo> rank;

    public List<RankInfo> getRank() {
        return rank;
    }

    public String getId() {
        return id;
    }

    public String getRid() {
        return rid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNumber() {
        return number;
    }

    public long getOpentime() {
        return opentime;
    }

    public String getSkey() {
        return skey;
    }

    public int getActivetime() {
        return activetime;
    }

    public int getLefttime() {
        return lefttime;
    }

    public String getType() {
        return type;
    }

    /**
     * One entry of the leaderboard prize pool returned by getRank, with public mutable fields.
     */
    public static class RankInfo{
        public String icon;
        public String name;
        public String gift_id;
    }
}
