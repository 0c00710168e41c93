/*
 * Parcelable pair of master and slave URL strings, stored inside PushStreamInfo.
 */
package tv.panda.xingyan.anchor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PushUrl implements Parcelable {
    public String master;
    public String slave;

    /**
     * Reads master and then slave, matching the write order in writeToParcel; both methods must
     * change together.
     */
    protected PushUrl(Parcel in) {
        master = in.readString();
        slave = in.readString();
    }

    public static final Creator<PushUrl> CREATOR = new Creator<PushUrl>() {
        @Override
        public PushUrl createFromParcel(Parcel in) {
            return new PushUrl(in);
        }

        @Override
        public PushUrl[] newArray(int size) {
            return new PushUrl[size];
        }
    };

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(master);
        dest.writeString(slave);
    }
}
