/*
 * Holds statistics for one PK session: cut counts, timing values, whether this side started it,
 * and details of the two participants.
 */
package tv.panda.live.biz.bean.rtc;

public class PkStatInfo {
    public int pkCutTotal;
    public int pkCutRemain;
    public long endTime;
    public long pkPunishDuration;
    public long residueTime;// 剩余时间
    public int isFrom;// 是否是主动方
    public FromUserInfo fromUserInfo;
    public ToUserInfo toUserInfo;

    /**
     * Non-static and package-private, so each instance needs an enclosing PkStatInfo, and code
     * outside this package cannot name the type.
     */
    class FromUserInfo {
        public String rid;
        public String roomId;
        public String nickName;
        /**
         * acatar, winNum and score are kept as strings and are not parsed into numbers here.
         */
        public String acatar;
        public String winNum;
        public String score;

        @Override
        public String toString() {
            return "FromUserInfo{" +
                    "rid='" + rid + '\'' +
                    ", roomId='" + roomId + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", acatar='" + acatar + '\'' +
                    ", winNum='" + winNum + '\'' +
                    ", score='" + score + '\'' +
                    '}';
        }
    }

    /**
     * Has the same fields and toString as FromUserInfo but is a separate type, so a FromUserInfo
     * cannot be assigned to toUserInfo.
     */
    class ToUserInfo {
        public String rid;
        public String roomId;
        public String nickName;
        public String acatar;
        public String winNum;
        public String score;

        @Override
        public String toString() {
            return "ToUserInfo{" +
                    "rid='" + rid + '\'' +
                    ", roomId='" + roomId + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", acatar='" + acatar + '\'' +
                    ", winNum='" + winNum + '\'' +
                    ", score='" + score + '\'' +
                    '}';
        }
    }
}
