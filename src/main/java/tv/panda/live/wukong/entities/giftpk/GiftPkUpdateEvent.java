/*
 * Parses a gift PK score update, with both room ids as strings and both scores and the remaining
 * time as longs.
 */
package tv.panda.live.wukong.entities.giftpk;

import org.json.JSONObject;

public class GiftPkUpdateEvent {
    /**
     * 邀请人分数
     */
    public long fromScore;
    /**
     * 被邀请人分数
     */
    public long toScore;
    /**
     * 邀请人rid
     */
    public String fromRid;
    /**
     * 被邀请人rid
     */
    public String toRid;
    /**
     * 剩余时间
     */
    public long residueTime;

    /**
     * infoObj must not be null. Absent numeric keys read as 0, so a message without "residueTime"
     * gives residueTime 0.
     */
    public void parse(JSONObject infoObj) {
        fromRid = infoObj.optString("fromrid");
        toRid = infoObj.optString("torid");
        fromScore = infoObj.optLong("fromScore");
        toScore = infoObj.optLong("toScore");
        residueTime = infoObj.optLong("residueTime");
    }

    @Override
    public String toString() {
        return "PkUpdateEvent{" +
                "toScore=" + toScore +
                ", fromScore=" + fromScore +
                ", fromRid='" + fromRid + '\'' +
                ", toRid='" + toRid + '\'' +
                ", residueTime=" + residueTime +
                '}';
    }
}
