package tv.panda.hudong.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The anchor part of a room's base info.
 */
public class HostInfo implements Parcelable {
    private String rid;
    private String nickName;
    private String avatar;
    private String xid;
    private String gender;
    private String signature;
    private String level;
    private String levelicon;
    private String fansnum;
    private String follownum;
    private String roomlevel;
    private String roomlevelicon;
    private String starval;
    private String guard_url;
    private String height;
    private String personnum;
    private String city;
    private String photo;
    private String levelmin;
    private String levelmax;
    private String exp;

    public HostInfo() {
    }

    protected HostInfo(Parcel in) {
        rid = in.readString();
        nickName = in.readString();
        avatar = in.readString();
        xid = in.readString();
        gender = in.readString();
        signature = in.readString();
        level = in.readString();
        levelicon = in.readString();
        fansnum = in.readString();
        follownum = in.readString();
        roomlevel = in.readString();
        roomlevelicon = in.readString();
        starval = in.readString();
        guard_url = in.readString();
        height = in.readString();
        personnum = in.readString();
        city = in.readString();
        photo = in.readString();
        levelmin = in.readString();
        levelmax = in.readString();
        exp = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rid);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeString(xid);
        dest.writeString(gender);
        dest.writeString(signature);
        dest.writeString(level);
        dest.writeString(levelicon);
        dest.writeString(fansnum);
        dest.writeString(follownum);
        dest.writeString(roomlevel);
        dest.writeString(roomlevelicon);
        dest.writeString(starval);
        dest.writeString(guard_url);
        dest.writeString(height);
        dest.writeString(personnum);
        dest.writeString(city);
        dest.writeString(photo);
        dest.writeString(levelmin);
        dest.writeString(levelmax);
        dest.writeString(exp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HostInfo> CREATOR = new Creator<HostInfo>() {
        @Override
        public HostInfo createFromParcel(Parcel in) {
            return new HostInfo(in);
        }

        @Override
        public HostInfo[] newArray(int size) {
            return new HostInfo[size];
        }
    };

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getXid() {
        return xid;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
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

    public String getFansnum() {
        return fansnum;
    }

    public void setFansnum(String fansnum) {
        this.fansnum = fansnum;
    }

    public String getFollownum() {
        return follownum;
    }

    public void setFollownum(String follownum) {
        this.follownum = follownum;
    }

    public String getRoomlevel() {
        return roomlevel;
    }

    public void setRoomlevel(String roomlevel) {
        this.roomlevel = roomlevel;
    }

    public String getRoomlevelicon() {
        return roomlevelicon;
    }

    public void setRoomlevelicon(String roomlevelicon) {
        this.roomlevelicon = roomlevelicon;
    }

    public String getStarval() {
        return starval;
    }

    public void setStarval(String starval) {
        this.starval = starval;
    }

    public String getGuard_url() {
        return guard_url;
    }

    public void setGuard_url(String guard_url) {
        this.guard_url = guard_url;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getPersonnum() {
        return personnum;
    }

    public void setPersonnum(String personnum) {
        this.personnum = personnum;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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
}
