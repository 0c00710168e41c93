/*
 * Wraps the inviter profile of a gift PK invitation. The outer class has no parse of its own, so
 * fromUserInfo stays null until a caller creates a FromUserInfo, parses it and assigns it here.
 */
package tv.panda.live.wukong.entities.giftpk;

import org.json.JSONObject;

public class GiftPkApplyEvent {

    public FromUserInfo fromUserInfo;

    @Override
    public String toString() {
        return "RTCApply{" +
                "fromUserInfo=" + fromUserInfo +
                '}';
    }

    public static class FromUserInfo {
        /**
         * 邀请人rid
         */
        public String rid;
        /**
         * 邀请人昵称
         */
        public String nickName;
        /**
         * 邀请人头像
         */
        public String avatar;
        /**
         * 邀请人等级
         */
        public String level;
        /**
         * 邀请人频道名
         */
        public String cname;

        /**
         * Read from the "person_num" key as a string, like level.
         */
        public String person_num;

        /**
         * Every value, including the numeric-looking level, is taken with optString, so numbers
         * become their text and missing keys become empty strings. fInfoObj must not be null.
         */
        public void parse(JSONObject fInfoObj) {
            rid = fInfoObj.optString("rid");
            nickName = fInfoObj.optString("nickName");
            avatar = fInfoObj.optString("avatar");
            level = fInfoObj.optString("level");
            cname = fInfoObj.optString("cname");
            person_num = fInfoObj.optString("person_num");
        }

        @Override
        public String toString() {
            return "FromUserInfo{" +
                    "rid='" + rid + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", level='" + level + '\'' +
                    ", cname='" + cname + '\'' +
                    '}';
        }
    }
}
