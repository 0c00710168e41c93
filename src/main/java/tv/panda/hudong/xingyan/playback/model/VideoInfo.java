/*
 * Describes one playback video and the host shown with it. Every field is a String except
 * streamurl, which is a String array. All fields have getters but only shareimg has a setter, so
 * the other fields can only be filled by whatever creates the instance. Being Serializable lets
 * instances go through Java serialization, and VideoListData holds them as its list items.
 */
package tv.panda.hudong.xingyan.playback.model;

import java.io.Serializable;

/**
 * @description 回放视频model
 */
public class VideoInfo implements Serializable {

    private String rid;
    private String vid;
    private String nickName;
    private String level;
    private String levelicon;
    private String photo;
    /**
     * viewnum and level are held as text rather than numbers, so any counting or comparison needs
     * parsing first.
     */
    private String viewnum;
    private String xid;
    private String roomid;

    private String avatar;
    private String signature;
    private String playstatus;
    private String starttime;
    private String endtime;
    private String livestreamurl;
    /**
     * The getter hands back this same array, so a caller that changes its elements changes this
     * object too.
     */
    private String[] streamurl;// 播放地址
    private String shareurl;// 分享地址
    private String shareimg;// 分享图片
    private String fid;
    private String xtype;

    public String getRid() {
        return rid;
    }

    public String getVid() {
        return vid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getLevel() {
        return level;
    }

    public String getLevelicon() {
        return levelicon;
    }

    public String getPhoto() {
        return photo;
    }

    public String getViewnum() {
        return viewnum;
    }

    public String getXid() {
        return xid;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSignature() {
        return signature;
    }

    public String getPlaystatus() {
        return playstatus;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getLivestreamurl() {
        return livestreamurl;
    }

    public String[] getStreamurl() {
        return streamurl;
    }

    public String getShareurl() {
        return shareurl;
    }

    public String getShareimg() {
        return shareimg;
    }

    public void setShareimg(String shareimg) {
        this.shareimg = shareimg;
    }

    public String getFid() {
        return fid;
    }

    public String getXtype() {
        return xtype;
    }

}
