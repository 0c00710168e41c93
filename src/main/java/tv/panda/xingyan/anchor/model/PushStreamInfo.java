/*
 * Pairs a PushUrl with an xid and makes both writable to, and rebuildable from, a Parcel through
 * CREATOR.
 */
package tv.panda.xingyan.anchor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PushStreamInfo implements Parcelable {
    public PushUrl pushurl;
    public String xid;

    /**
     * Reads in the same order writeToParcel writes, pushurl first and then xid; changing one side
     * alone would misread the parcel.
     */
    protected PushStreamInfo(Parcel in) {
        // Passes PushUrl's class loader so the nested Parcelable's CREATOR can be found while
        // unparcelling.
        pushurl = in.readParcelable(PushUrl.class.getClassLoader());
        xid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(pushurl, flags);
        dest.writeString(xid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushStreamInfo> CREATOR = new Creator<PushStreamInfo>() {
        @Override
        public PushStreamInfo createFromParcel(Parcel in) {
            return new PushStreamInfo(in);
        }

        @Override
        public PushStreamInfo[] newArray(int size) {
            return new PushStreamInfo[size];
        }
    };

    public PushUrl getPushurl() {
        return pushurl;
    }
}
