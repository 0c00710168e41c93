/*
 * Host profile kept as strings that Android can pass between components through a Parcel.
 * writeToParcel writes the nineteen fields in one fixed order, and the protected constructor reads
 * them back in the same order. CREATOR is how the framework rebuilds instances. A Parcel is
 * positional, so both lists must change together or values land in the wrong fields. Apart from
 * that, the class holds only getters and setters.
 */
package tv.panda.xingyan.xingyan_glue.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HostInfo implements Parcelable {

    /**
     * rid : 118
     * gender : 0
     * signature : 呵呵
     * is_anchor : 1
     * level : 4
     * fansnum : 1806
     * follownum : 95
     * roomlevel : 1
     * starval : 0
     */

    private String rid;
    private String nickName;
    private String avatar;
    private String xid;
    private String gender;
    private String signature;
    private String is_anchor;
    private String level;
    private String levelicon;
    private String fansnum;
    private String follownum;
    private String roomlevel;
    private String roomlevelicon;
    private String starval;
    private String guard_url;
    private String photo;
    private String streamurl;
    private String personnum;
    private String city;

    /**
     * This is the only constructor declared, so there is no public no-arg constructor. Each
     * readString here must stay at the same position as its writeString in writeToParcel.
     */
    protected HostInfo(Parcel in) {
        // readString returns null where writeString wrote null, so unset fields survive a round
        // trip as null.
        rid = in.readString();
        nickName = in.readString();
        avatar = in.readString();
        xid = in.readString();
        gender = in.readString();
        signature = in.readString();
        is_anchor = in.readString();
        level = in.readString();
        levelicon = in.readString();
        fansnum = in.readString();
        follownum = in.readString();
        roomlevel = in.readString();
        roomlevelicon = in.readString();
        starval = in.readString();
        guard_url = in.readString();
        photo = in.readString();
        streamurl = in.readString();
        personnum = in.readString();
        city = in.readString();
    }

    /**
     * Required by Parcelable. createFromParcel delegates to the Parcel constructor.
     */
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

    /**
     * Like the accessors below, it stores and returns the value unchanged, with no validation or
     * copying.
     */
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

    public void setIs_anchor(String is_anchor) {
        this.is_anchor = is_anchor;
    }

    public String getIs_anchor() {
        return is_anchor;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLevelicon(String levelicon) {
        this.levelicon = levelicon;
    }

    public String getLevelicon() {
        return levelicon;
    }

    public void setFansnum(String fansnum) {
        this.fansnum = fansnum;
    }

    public String getFansnum() {
        return fansnum;
    }

    public void setFollownum(String follownum) {
        this.follownum = follownum;
    }

    public String getFollownum() {
        return follownum;
    }

    public void setRoomlevel(String roomlevel) {
        this.roomlevel = roomlevel;
    }

    public String getRoomlevel() {
        return roomlevel;
    }

    public void setRoomlevelicon(String roomlevelicon) {
        this.roomlevelicon = roomlevelicon;
    }

    public String getRoomlevelicon() {
        return roomlevelicon;
    }

    public String getStarval() {
        return starval;
    }

    public void setStarval(String starval) {
        this.starval = starval;
    }

    public void setGuard_url(String guard_url) {
        this.guard_url = guard_url;
    }

    public String getGuard_url() {
        return guard_url;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getstreamurl() {
        return streamurl;
    }

    public void setstreamurl(String streamurl) {
        this.streamurl = streamurl;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rid);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeString(xid);
        dest.writeString(gender);
        dest.writeString(signature);
        dest.writeString(is_anchor);
        dest.writeString(level);
        dest.writeString(levelicon);
        dest.writeString(fansnum);
        dest.writeString(follownum);
        dest.writeString(roomlevel);
        dest.writeString(roomlevelicon);
        dest.writeString(starval);
        // The tail fields, guard_url through city, come after the profile fields and must keep
        // this order in the constructor as well.
        dest.writeString(guard_url);
        dest.writeString(photo);
        dest.writeString(streamurl);
        dest.writeString(personnum);
        dest.writeString(city);
    }
}
