/*
 * Holds the inviter and invitee room ids of a cancelled gift PK invitation, read from "fromrid"
 * and "torid".
 */
package tv.panda.live.wukong.entities.giftpk;

import org.json.JSONObject;

public class GiftPkApplyCancelEvent {

    /**
     * 邀请人
     */
    public String fromRid;

    /**
     * 被邀请人
     */
    public String toRid;

    /**
     * A null infoObj throws NullPointerException on the first read.
     */
    public void parse(JSONObject infoObj) {

        fromRid = infoObj.optString("fromrid");
        toRid = infoObj.optString("torid");
    }

    @Override
    public String toString() {
        return "FromUserInfo{" +
                "fromRid='" + fromRid + '\'' +
                ", toRid='" + toRid + '\'' +
                '}';
    }
}
