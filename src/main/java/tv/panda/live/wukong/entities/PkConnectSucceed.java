/*
 * Holds a successful PK connection as plain public fields: isFrom, start and end times,
 * punishDuration, winNum, pkType, channelId, the two pkCut counters and a nested UserInfo.
 */
package tv.panda.live.wukong.entities;

public class PkConnectSucceed {

    public int isFrom;
    public long startTime;
    public long endTime;
    public long punishDuration;
    public String winNum;
    public int pkType;
    public UserInfo userinfo;
    public String channelId;
    public int pkCutRemain;
    public int pkCutTotal;

    public static class UserInfo {
        public String rid;
        public String roomId;
        public String nickName;
        public String avatar;
        public String level;
        public String winNum;
        public String cName;
        public String personNum;
    }
}
