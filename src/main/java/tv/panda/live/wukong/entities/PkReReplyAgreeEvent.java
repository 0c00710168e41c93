/*
 * Holds a reply to a PK reapplication: start and end times, punishDuration, isFrom and isAgree as
 * ints, fromRid, toRid, winNum, channelId and a nested UserInfo.
 */
package tv.panda.live.wukong.entities;

public class PkReReplyAgreeEvent {

    public long startTime;
    public long endTime;
    public long punishDuration;
    public int isFrom;
    public int isAgree;
    public String fromRid;
    public String toRid;
    public String winNum;
    public String channelId;
    public UserInfo userInfo;

    public static class UserInfo {
        public String rid;
        public String roomId;
        public String nickName;
        public String avatar;
        public String level;
        public String winNum;
        public String cname;
        public String person_num;
    }
}
