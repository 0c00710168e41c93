/*
 * Red packet data exposed through getters. isPost is the only field with a setter, and all other
 * fields stay null or zero unless populated from outside this class's methods.
 */
package tv.panda.hudong.xingxiu.liveroom.model;

public class RedPacketInfo {

    private String id;
    private String rid;
    private String nickName;
    private String avatar;
    private String number;
    /**
     * opentime is a long while activetime and lefttime are ints; their units are not defined here.
     */
    private long opentime;
    private String skey;
    private int activetime;
    private int lefttime;
    // 是否需要提交领见红包请求 默认为true
    private boolean isPost = true;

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

    public boolean isPost() {
        return isPost;
    }

    public void setPost(boolean post) {
        isPost = post;
    }
}
