/*
 * Describes one PK pairing between a sender room id and a receiver room id. It carries the
 * opponent's display data, the state before and after an operation, and countdown text. It
 * implements Parcelable by hand: writeToParcel and the Parcel constructor must write and read the
 * same fields in the same order, and CREATOR is the entry point Android uses to rebuild instances.
 * Identity for equals and hashCode is the fromRid/toRid pair only, so two objects in different
 * states still compare equal.
 */
package tv.panda.live.biz2.model.gamepk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件名：GamePKUserInfo
 * 作用：PK中对手的个人信息
 * send判断是别人发送的邀请，还是自己要发起一个PK邀请（未真正发起）
 */
public class GamePKUserInfo implements Parcelable{
    /**
     * index runs 0 to 15 and matches each ordinal, but parcelling stores ordinal(). Inserting or
     * reordering constants therefore changes how already-written parcels decode.
     */
    public enum ConnState {
        P_INIT(0,"初始化"), //初始化
        CONNECTING(1,"连接中"),
        CONNECTED(2,"已连接上"),
        DISCONNECTED(3,"已断开"),
        
        P_APPLYING(4,"申请PK中"),  //申请PK中
        P_APPLIED(5,"申请PK成功"),  //申请PK成功
        P_CANCELING(6,"PK取消中"),  //PK取消中
        P_CANCELED(7,"PK取消成功"),  //PK取消成功
        P_AGREEING(8,"同意PK中"),  //同意PK中
        P_AGREED(9,"同意PK成功"),   //同意PK成功
        P_REFUSING(10,"拒绝PK中"),  //拒绝PK中
        P_REFUSED(11,"拒绝PK成功"),   //拒绝PK成功
        P_RECEIVED_APPLY(12,"收到申请"), //收到pk申请

        P_PREPARE(13,"准备中"),
        P_PKING(14,"PK中"),
        P_PKEND(15,"PK结束");

        private int index;
        private String desc;

        ConnState(int index,String desc) {
            this.index = index;
            this.desc = desc;
        }
    }
    /**
     * A non-static inner class, so each instance holds its enclosing GamePKUserInfo; rid, nickName
     * and avatar all travel through the parcel.
     */
    public class UserInfo{
        public UserInfo(){}
        public String rid = "";

        public String nickName = "";

        public String avatar = "";
    }

    /**
     * Both states start at P_INIT and both countdown strings start empty. fromRid and toRid stay
     * null, which makes equals return false against any other instance.
     */
    public GamePKUserInfo(){
        oldConnState = ConnState.P_INIT;
        newConnState = ConnState.P_INIT;
        oldRemainderTimeStr = "";
        newRemainderTimeStr = "";
    }

    public String fromRid;

    public String toRid;

    public String classification = "";

    public String gmpk_stat = "";

    public String host_level = "";

    public String fans = "0";

    public UserInfo userinfo = new UserInfo();

    public boolean isSearch;//是搜索用户

    public boolean send;//true表示自己发起的一个PK

    public long createTime;

    public ConnState oldConnState;//操作前的链接状态

    public ConnState newConnState;//操作后的链接状态

    public String oldRemainderTimeStr;//倒计时前的剩余时间

    public String newRemainderTimeStr;//倒计时后的剩余时间

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format. userinfo fields are interleaved with the outer ones,
        // and rid comes after isSearch, so the reader must follow exactly this sequence.
        dest.writeString(fromRid);
        dest.writeString(toRid);
        dest.writeString(userinfo.nickName);
        dest.writeString(userinfo.avatar);
        dest.writeString(host_level);
        dest.writeString(fans);
        dest.writeString(classification);
        dest.writeString(gmpk_stat);
        // Booleans go out as one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (isSearch ? 1 : 0));
        dest.writeString(userinfo.rid);
        dest.writeByte((byte) (!send?0:1));
        dest.writeLong(createTime);
        dest.writeString(oldRemainderTimeStr);
        dest.writeString(newRemainderTimeStr);

        // A null state is written as -1 so the reader can restore null. Any other state is written
        // as its ordinal; for example, P_PKING becomes 14.
        dest.writeInt(oldConnState == null ? -1 : oldConnState.ordinal());
        dest.writeInt(newConnState == null ? -1 : newConnState.ordinal());

    }

    /**
     * States and countdown strings are reset first, then every one of them is overwritten from the
     * parcel, so these defaults only hold until the reads below.
     */
    protected GamePKUserInfo(Parcel in) {
        oldConnState = ConnState.P_INIT;
        newConnState = ConnState.P_INIT;
        oldRemainderTimeStr = "";
        newRemainderTimeStr = "";

        fromRid = in.readString();
        toRid = in.readString();
        // userinfo already exists from its field initializer, so its fields can be assigned
        // directly.
        userinfo.nickName = in.readString();
        userinfo.avatar = in.readString();
        host_level = in.readString();
        fans = in.readString();
        classification = in.readString();
        gmpk_stat = in.readString();
        isSearch = in.readByte() != 0;
        userinfo.rid = in.readString();

        send = in.readByte() == 0 ? false : true;
        createTime = in.readLong();
        oldRemainderTimeStr = in.readString();
        newRemainderTimeStr = in.readString();
        int oldIndex = in.readInt();
        // -1 restores null; any other number indexes values(), so an ordinal outside 0..15 throws
        // ArrayIndexOutOfBoundsException.
        oldConnState = oldIndex == -1 ? null : ConnState.values()[oldIndex];


        int newIndex = in.readInt();
        newConnState = newIndex == -1 ? null : ConnState.values()[newIndex];
    }

    /**
     * Android rebuilds instances through this static field; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Creator<GamePKUserInfo> CREATOR = new Creator<GamePKUserInfo>() {
        @Override
        public GamePKUserInfo createFromParcel(Parcel in) {
            return new GamePKUserInfo(in);
        }

        @Override
        public GamePKUserInfo[] newArray(int size) {
            return new GamePKUserInfo[size];
        }
    };

    /**
     * Equal only when both objects are exactly this class and both fromRid and toRid match. If
     * this object's ids are null, the result is false even against another object with null ids,
     * though the same reference still returns true.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GamePKUserInfo rtcUser = (GamePKUserInfo) o;

        if (fromRid == null || toRid == null)return false;

        if (fromRid.equals(rtcUser.fromRid)){
            return toRid.equals(rtcUser.toRid);
        }
        return false;
    }

    /**
     * A null id hashes as the text "null"; the fields themselves are left unchanged.
     */
    @Override
    public int hashCode() {
        String from = fromRid == null ? "null" : fromRid;
        String to = toRid == null ? "null" : toRid;

        // Example: fromRid "a" (hash 97) and toRid "b" (hash 98) give 97 * 31 + 98 = 3105.
        int result = from.hashCode();
        result = 31 * result + to.hashCode();
        return result;
    }

}
