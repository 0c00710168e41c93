/*
 * Parses the answer to a gift PK invitation. Both room ids, the agree flag, timing, win count and
 * channel come from the top level, and a nested "userInfo" object fills a UserInfo. Unlike in
 * GiftPkRandomEvent, userInfo is created on every parse, so it is never null afterwards.
 */
package tv.panda.live.wukong.entities.giftpk;

import org.json.JSONObject;

public class GiftPkReplyEvent {

    /**
     * 邀请人rid
     */
    public String fromRid;

    /**
     * 被邀请人rid
     */
    public String toRid;

    /**
     * Read from "is_from", and 0 when the key is absent.
     */
    public int isFrom;

    /**
     * 胜利局数
     */
    public String winNum;

    /**
     * 开始PK的时间戳
     */
    public long startTime;

    /**
     * 结束PK的时间戳
     */
    public long endTime;

    /**
     * 惩罚时间
     */
    public long punishDuration;

    /**
     * 是否同意
     */
    public int isAgree;

    /**
     * 聊天频道
     */
    public String channelId;

    /**
     * 用户信息
     */
    public UserInfo userInfo;

    /**
     * infoObj must be non-null, because the first read dereferences it.
     */
    public void parse(JSONObject infoObj) {
        isFrom = infoObj.optInt("is_from");
        winNum = infoObj.optString("winNum");
        // "isagree" is read as an int here, while GamePkRefuse keeps the same key as a string.
        isAgree = infoObj.optInt("isagree");
        fromRid = infoObj.optString("fromrid");
        toRid = infoObj.optString("torid");
        startTime = infoObj.optLong("startTime");
        endTime = infoObj.optLong("endTime");
        // Read as a long here, whereas GiftPkRandomEvent stores the same key in an int.
        punishDuration = infoObj.optLong("punish_duration");
        channelId = infoObj.optString("channelId");
        JSONObject userInfoObj = infoObj.optJSONObject("userInfo");
        // Created before the null check, so a message without "userInfo" still yields an empty
        // UserInfo whose fields are all null.
        userInfo = new UserInfo();
        if (userInfoObj != null) {
            userInfo.parse(userInfoObj);
        }
    }

    @Override
    public String toString() {
        return "PkReplyEvent{" +
                "fromRid='" + fromRid + '\'' +
                ", toRid='" + toRid + '\'' +
                ", isFrom=" + isFrom +
                ", winNum='" + winNum + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", punishDuration=" + punishDuration +
                ", isAgree=" + isAgree +
                ", channelId='" + channelId + '\'' +
                ", userInfo=" + userInfo +
                '}';
    }

    public static class UserInfo {

        public String rid;
        public String roomId;
        public String nickName;
        public String avatar;
        public String level;
        public String cname;
        public String winNum;
        public String person_num;

        /**
         * Uses the same key set as GiftPkRandomEvent.UserInfo, and stores every value as text.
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

        @Override
        public String toString() {
            return "UserInfo{" +
                    "rid='" + rid + '\'' +
                    ", roomId='" + roomId + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", level='" + level + '\'' +
                    ", cname='" + cname + '\'' +
                    ", winNum=" + winNum +
                    ", person_num='" + person_num + '\'' +
                    '}';
        }
    }
}
