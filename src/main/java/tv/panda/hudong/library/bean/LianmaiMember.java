/*
 * A Lianmai member record, tagged master or slave through type, that can travel in Android
 * Parcels. writeToParcel writes the seven strings, and the protected constructor reads them back
 * through CREATOR.
 */
package tv.panda.hudong.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LianmaiMember implements Parcelable{

    public static final String MEMBER_TYPE_MASTER="master";
    public static final String MEMBER_TYPE_SLAVE ="slave";

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side would shift values
     * into the wrong fields.
     */
    protected LianmaiMember(Parcel in) {
        rid      = in.readString();
        xid      = in.readString();
        type     = in.readString();
        play_url = in.readString();
        pull_url = in.readString();
        push_url = in.readString();
        sid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(rid);
        parcel.writeString(xid);
        parcel.writeString(type);
        parcel.writeString(play_url);
        parcel.writeString(pull_url);
        parcel.writeString(push_url);
        parcel.writeString(sid);
    }

    @Override
    public int describeContents() {
        // No file descriptors inside, so no special content flags.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR for Android to rebuild members and arrays of them.
     */
    public static final Creator<LianmaiMember> CREATOR = new Creator<LianmaiMember>() {
        @Override
        public LianmaiMember createFromParcel(Parcel in) {
            return new LianmaiMember(in);
        }

        @Override
        public LianmaiMember[] newArray(int size) {
            return new LianmaiMember[size];
        }
    };

    public String rid;
    public String xid;
    public String type;
    public String play_url;
    public String pull_url;
    public String push_url;
    public String sid;
}
