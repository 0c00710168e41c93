/*
 * Holds a red packet's details as read-only values. There are getters and no setters, so fields
 * are filled only from inside the class or by reflection, such as a JSON parser. Unset numbers
 * read as 0 and unset strings as null.
 */
package tv.panda.hudong.xingyan.liveroom.model;

public class RedPacketInfo {

    private String id;
    private String rid;
    private String nickName;
    private String avatar;
    private String number;
    private long opentime;
    private String skey;
    private int activetime;
    private int lefttime;

    public String getId() {
        return id;
    }

    public String getRid() {
        return rid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNumber() {
        return number;
    }

    public long getOpentime() {
        return opentime;
    }

    public String getSkey() {
        return skey;
    }

    public int getActivetime() {
        return activetime;
    }

    public int getLefttime() {
        return lefttime;
    }
}
