package tv.panda.hudong.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The room part of a room's base info: ids, name, cover, share data, stream and level.
 */
public class RoomInfo implements Parcelable, Serializable {
    private String xid;
    private String rid;
    private String roomid;
    private String name;
    private String photo;
    private String level;
    private String levelicon;
    private String levelmin;
    private String levelmax;
    private String exp;
    private String shareurl;
    private String shareimg;
    private String personnum;
    private String streamurl;
    private String ptype;
    private String status;
    private String playstatus;
    private String xtype;
    public static final String PTYPE_VIDEO = "1";
    public static final String PTYPE_RADIO = "2";

    public RoomInfo() {
    }

    protected RoomInfo(Parcel in) {
        xid = in.readString();
        rid = in.readString();
        roomid = in.readString();
        name = in.readString();
        photo = in.readString();
        level = in.readString();
        levelicon = in.readString();
        levelmin = in.readString();
        levelmax = in.readString();
        exp = in.readString();
        shareurl = in.readString();
        shareimg = in.readString();
        personnum = in.readString();
        streamurl = in.readString();
        ptype = in.readString();
        status = in.readString();
        playstatus = in.readString();
        xtype = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(xid);
        dest.writeString(rid);
        dest.writeString(roomid);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeString(level);
        dest.writeString(levelicon);
        dest.writeString(levelmin);
        dest.writeString(levelmax);
        dest.writeString(exp);
        dest.writeString(shareurl);
        dest.writeString(shareimg);
        dest.writeString(personnum);
        dest.writeString(streamurl);
        dest.writeString(ptype);
        dest.writeString(status);
        dest.writeString(playstatus);
        dest.writeString(xtype);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel in) {
            return new RoomInfo(in);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };

    public String getXid() {
        return xid;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevelicon() {
        return levelicon;
    }

    public void setLevelicon(String levelicon) {
        this.levelicon = levelicon;
    }

    public String getLevelmin() {
        return levelmin;
    }

    public void setLevelmin(String levelmin) {
        this.levelmin = levelmin;
    }

    public String getLevelmax() {
        return levelmax;
    }

    public void setLevelmax(String levelmax) {
        this.levelmax = levelmax;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getShareimg() {
        return shareimg;
    }

    public void setShareimg(String shareimg) {
        this.shareimg = shareimg;
    }

    public String getPersonnum() {
        return personnum;
    }

    public void setPersonnum(String personnum) {
        this.personnum = personnum;
    }

    public String getStreamurl() {
        return streamurl;
    }

    public void setStreamurl(String streamurl) {
        this.streamurl = streamurl;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPlaystatus() {
        return playstatus;
    }

    public void setPlaystatus(String playstatus) {
        this.playstatus = playstatus;
    }

    public String getXtype() {
        return xtype;
    }

    public void setXtype(String xtype) {
        this.xtype = xtype;
    }
}
