/*
 * Parses a randomly matched gift PK message. Timing, win count and chat channel are read from the
 * top level, and an optional nested "userInfo" object is handed to UserInfo.parse. userInfo stays
 * null when that object is absent, so callers must check it before use.
 */
package tv.panda.live.wukong.entities.giftpk;

import org.json.JSONObject;

public class GiftPkRandomEvent {

    /**
     * Read from "is_from", and 0 when the key is missing.
     */
    public int isFrom;

    /**
     * 开始时间戳
     */
    public long startTime;

    /**
     * 结束时间戳
     */
    public long endTime;

    /**
     * 惩罚时间
     */
    public int punishDuration;

    /**
     * 胜利局数
     */
    public String winNum;

    /**
     * 用户信息
     */
    public UserInfo userInfo;

    /**
     * 聊天频道
     */
    public String channelId;

    /**
     * infoObj must be non-null, because the first optInt call dereferences it.
     */
    public void parse(JSONObject infoObj) {
        isFrom = infoObj.optInt("is_from");
        startTime = infoObj.optLong("startTime");
        endTime = infoObj.optLong("endTime");
        // No default is given here, unlike in GiftPkInterruptEvent, so a missing "punish_duration"
        // reads as 0 rather than 5.
        punishDuration = infoObj.optInt("punish_duration");
        winNum = infoObj.optString("winNum");
        channelId = infoObj.optString("channelId");
        // optJSONObject returns null both for a missing key and for a value that is not an object,
        // such as a string, and either case skips the nested parse.
        JSONObject userInfoObj = infoObj.optJSONObject("userInfo");
        if (userInfoObj != null) {
            userInfo = new UserInfo();
            userInfo.parse(userInfoObj);
        }
    }

    @Override
    public String toString() {
        return "PkRandomEvent{" +
                "isFrom=" + isFrom +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", punishDuration=" + punishDuration +
                ", winNum='" + winNum + '\'' +
                ", userInfo=" + userInfo +
                ", channelId='" + channelId + '\'' +
                '}';
    }

    /**
     * Has the same shape as GiftPkReplyEvent.UserInfo but is a separate type, so a change must be
     * made in both.
     */
    public static class UserInfo {

        public String rid;
        public String roomId;
        public String nickName;
        public String avatar;
        public String level;
        public String cname;
        public String winNum;
        public String person_num;

        @Override
        public String toString() {
            return "UserInfo{" +
                    "rid='" + rid + '\'' +
                    ", roomId='" + roomId + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", level='" + level + '\'' +
                    ", cname='" + cname + '\'' +
                    ", winNum='" + winNum + '\'' +
                    ", person_num='" + person_num + '\'' +
                    '}';
        }

        /**
         * Every value, level and winNum included, is kept as a string, and the lower-case "roomid"
         * key fills roomId.
         */
        public void parse(JSONObject userInfoObj) {
            rid = userInfoObj.optString("rid");
            roomId = userInfoObj.optString("roomid");
            nickName = userInfoObj.optString("nickName");
            avatar = userInfoObj.optString("avatar");
            level = userInfoObj.optString("level");
            cname = userInfoObj.optString("cname");
            winNum = userInfoObj.optString("winNum");
            person_num = userInfoObj.optString("person_num");
        }
    }

}
