/*
 * Parses a gift PK interrupt message into flat fields. These cover both rooms, the operator, each
 * side's state and score, the duration, and two timing values that have explicit defaults.
 */
package tv.panda.live.wukong.entities.giftpk;

import org.json.JSONObject;

/**
 * 礼物PK中断事件
 *
 */

public class GiftPkInterruptEvent {
    /**
     * 邀请人id
     */
    public String fromRid;

    /**
     * 接收人id
     */
    public String toRid;

    /**
     * 操作人rid
     */
    public String oprid;


    /**
     * 邀请人状态
     */
    public int fromStat;

    /**
     * 接收人状态
     */
    public int toState;

    /**
     * 邀请人得分
     */
    public int fromScore;

    /**
     * 接收人得分
     */
    public int toScore;

    /**
     * PK持续时间
     */
    public long duration;

    /**
     * Filled from the "restart" key, not from a key named after the field.
     */
    public int pkAgainTime;

    /**
     * 惩罚时间
     */
    public int punishDuration;


    /**
     * infoObj must be non-null, because the first read dereferences it.
     */
    public void parse(JSONObject infoObj) {
        fromRid = infoObj.optString("fromrid");
        toRid = infoObj.optString("torid");
        oprid = infoObj.optString("oprid");
        fromStat = infoObj.optInt("fromStat");
        // The key "toStat" lands in the field toState.
        toState = infoObj.optInt("toStat");
        fromScore = infoObj.optInt("fromScore");
        toScore = infoObj.optInt("toScore");
        duration = infoObj.optLong("duration");
        // Explicit fallbacks mark absence. A message without "restart" gives -1, and one without
        // "punish_duration" gives 5, whereas every other missing number reads as 0.
        pkAgainTime = infoObj.optInt("restart", -1);
        punishDuration = infoObj.optInt("punish_duration", 5);
    }

    @Override
    public String toString() {
        return "GiftPkInterruptEvent{" +
                "fromRid='" + fromRid + '\'' +
                ", toRid='" + toRid + '\'' +
                ", oprid='" + oprid + '\'' +
                ", fromStat=" + fromStat +
                ", toState=" + toState +
                ", fromScore=" + fromScore +
                ", toScore=" + toScore +
                ", duration=" + duration +
                ", pkAgainTime=" + pkAgainTime +
                ", punishDuration=" + punishDuration +
                '}';
    }
}
