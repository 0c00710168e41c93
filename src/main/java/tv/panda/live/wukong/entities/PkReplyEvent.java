/*
 * Holds a reply to a PK application: fromRid, toRid, isFrom and isAgree as ints, winNum, start and
 * end times, punishDuration, channelId and a nested UserInfo.
 */
package tv.panda.live.wukong.entities;

public class PkReplyEvent {

    public String fromRid;
    public String toRid;
    public int isFrom;
    public String winNum;
    public long startTime;
    public long endTime;
    public long punishDuration;
    /**
     * An int rather than a boolean, unlike the agree field of RTCReply.
     */
    public int isAgree;
    public String channelId;
    public UserInfo userInfo;

    /**
     * Prints every field; userInfo goes through its own toString, or prints as null when it is
     * unset.
     */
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
        public String winNum;
        public String cname;
        public String person_num;

        /**
         * winNum is printed without quotes here, so a value of "3" shows as winNum=3, while the
         * other string fields appear quoted.
         */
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
