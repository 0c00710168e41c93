/*
 * Describes a link-up user or request between two rooms and passes it between Android components
 * as a Parcelable. Identity is the pair fromRid and toRid, the only fields equals and hashCode
 * use. Both constructors set the search flag to false, the remainder-time strings to empty and
 * both connection states to P_INIT before anything else. writeToParcel and the Parcel constructor
 * must handle fields in the same order and with the same types, so any new field must be added to
 * both at matching positions.
 */
package tv.panda.live.biz.bean.rtc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 连麦用户实体bean
 */
public class RtcUser implements Parcelable {


    /**
     * 昵称
     */
    public String nickName;

    /**
     * 头像
     */
    public String avatar;

    /**
     * 等级
     */
    public String level;

    /**
     * 人数
     */
    public String personNumber;

    public String fromRid;
    public String toRid;
    public String rtcState;
    public boolean send;

    public String classify;
    public String pkState;

    public String liveState;

    public long createTime;

    public String newRemainderTimeStr;
    public String oldRemainderTimeStr;
    public ConnState oldConnState;
    public ConnState newConnState;
    public boolean isSearch;

    public String searchRid;

    public RtcUser() {
        this.isSearch = false;
        this.oldRemainderTimeStr = "";
        this.newRemainderTimeStr = "";
        this.oldConnState = ConnState.P_INIT;
        this.newConnState = ConnState.P_INIT;
    }

    @Override
    public String toString() {
        return "RtcUser{" + "fromRid='" + fromRid + '\'' + ", toRid='" + toRid + '\'' + ", nickName='" + nickName + '\'' + ", avatar='" + avatar + '\'' + ", level='" + level + '\'' + ", personNumber='" + personNumber + '\''
                + ", classify='" + classify + '\'' + ", rtcState='" + rtcState + '\'' + ", pkState='" + pkState + '\'' + ", LiveState='" + liveState + '\'' + ", isSearch=" + isSearch + ", searchRid='" + searchRid + '\''
                + ", send=" + send + ", createTime=" + createTime + ", oldRemainderTimeStr='" + oldRemainderTimeStr + '\'' + ", newRemainderTimeStr='" + newRemainderTimeStr + '\'' + ", oldConnState=" + oldConnState
                + ", newConnState=" + newConnState + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        RtcUser rtcUser = (RtcUser) o;

        // Both rids on this object must be non-null; if either is null, the result is false even
        // against an identical copy, and only the same-reference check above still returns true.
        if (fromRid != null && toRid != null && fromRid.equals(rtcUser.fromRid) && toRid.equals(rtcUser.toRid)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Nulls are replaced by the text "null" so a missing rid does not throw; for example,
        // fromRid "a" and toRid null give 31 * "a".hashCode() + "null".hashCode().
        String from = fromRid;
        String to = toRid;
        if (from == null)
            from = "null";
        if (to == null)
            to = "null";
        int result = from.hashCode();
        // Combining with a multiplier of 31 means swapping from and to usually gives a different
        // hash, while users equal under equals always get the same one.
        result = 31 * result + to.hashCode();
        return result;
    }

    /**
     * The defaults set first are overwritten by the reads that follow, which must match
     * writeToParcel exactly in order.
     */
    protected RtcUser(Parcel in) {
        isSearch = false;
        oldRemainderTimeStr = "";
        newRemainderTimeStr = "";
        oldConnState = ConnState.P_INIT;
        newConnState = ConnState.P_INIT;
        fromRid = in.readString();
        toRid = in.readString();
        nickName = in.readString();
        avatar = in.readString();
        level = in.readString();
        personNumber = in.readString();
        classify = in.readString();
        rtcState = in.readString();
        pkState = in.readString();
        liveState = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isSearch = in.readByte() != 0;
        searchRid = in.readString();
        send = in.readByte() != 0;
        createTime = in.readLong();
        oldRemainderTimeStr = in.readString();
        newRemainderTimeStr = in.readString();
        // -1 marks a null state
        int tmpOldConnState = in.readInt();
        // Any value other than -1 indexes ConnState.values(), so an ordinal out of range throws
        // ArrayIndexOutOfBoundsException.
        this.oldConnState = tmpOldConnState == -1 ? null : ConnState.values()[tmpOldConnState];
        int tmpNewConnState = in.readInt();
        this.newConnState = tmpNewConnState == -1 ? null : ConnState.values()[tmpNewConnState];
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fromRid);
        dest.writeString(toRid);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeString(level);
        dest.writeString(personNumber);
        dest.writeString(classify);
        dest.writeString(rtcState);
        dest.writeString(pkState);
        dest.writeString(liveState);
        dest.writeByte((byte) (isSearch ? 1 : 0));
        dest.writeString(searchRid);
        dest.writeByte((byte) (send ? 1 : 0));
        dest.writeLong(createTime);
        dest.writeString(oldRemainderTimeStr);
        dest.writeString(newRemainderTimeStr);
        // Writes the enum ordinal, not ConnState's index field, so writer and reader must share
        // the same constant order.
        dest.writeInt(oldConnState == null ? -1 : oldConnState.ordinal());
        dest.writeInt(newConnState == null ? -1 : newConnState.ordinal());
    }

    /**
     * The static creator Android uses to rebuild RtcUser instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<RtcUser> CREATOR = new Parcelable.Creator<RtcUser>() {
        @Override
        public RtcUser createFromParcel(Parcel source) {
            return new RtcUser(source);
        }

        @Override
        public RtcUser[] newArray(int size) {
            return new RtcUser[size];
        }
    };
}
