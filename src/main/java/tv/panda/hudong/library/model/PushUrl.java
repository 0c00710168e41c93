/*
 * Parcelable pair of master and slave push address strings. writeToParcel writes them in that
 * order, and CREATOR rebuilds the object through the protected constructor.
 */
package tv.panda.hudong.library.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PushUrl implements Parcelable {
    // 主推地址
    public String master;
    // 备推地址
    public String slave;

    /**
     * master must be read before slave to match writeToParcel. Either string comes back null if it
     * was written as null.
     */
    protected PushUrl(Parcel in) {
        master = in.readString();
        slave = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(master);
        dest.writeString(slave);
    }

    @Override
    public int describeContents() {
        return 0;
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
}
