/*
 * Holds a conference room's user id, name and token; toString prints all three, the token
 * included.
 */
package tv.panda.live.biz.bean.rtc;

public class ConferenceRoom {

    /**
     * 用户id
     */
    public String userId;

    /**
     * 房间名
     */
    public String roomName;

    /**
     * token
     */
    public String roomToken;

    @Override
    public String toString() {
        return "ConferenceRoom{" + "userId='" + userId + '\'' + ", roomName='" + roomName + '\'' + ", roomToken='" + roomToken + '\'' + '}';
    }
}
