/*
 * Holds a random PK match as plain public fields: a nested UserInfo, channelId, isFrom, start and
 * end times, winNum and punishDuration.
 */
package tv.panda.live.wukong.entities;

public class PkRandomEvent {

    public UserInfo userInfo;
    public String channelId;
    public int isFrom;
    public long startTime;
    public long endTime;
    public String winNum;
    /**
     * An int here, while PkConnectSucceed and PkReplyEvent store punishDuration as a long.
     */
    public int punishDuration;

    /**
     * userInfo is printed through its own toString, or as null when it is unset.
     */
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
     * Has the same fields as the other nested UserInfo classes in this package; toString prints
     * every one of them, including winNum and person_num.
     */
    public static class UserInfo {
        public String rid;
        public String roomId;
        public String nickName;
        public String avatar;
        public String level;
        public String winNum;
        public String cname;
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
    }
}
