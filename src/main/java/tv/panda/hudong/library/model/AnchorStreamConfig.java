/*
 * Carries width, height, fps, bit and sign through an Android Parcel. The constructor reads the
 * fields in exactly the order writeToParcel writes them.
 */
package tv.panda.hudong.library.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AnchorStreamConfig implements Parcelable {
    public int width;
    public int height;
    public int fps;
    public int bit;

    public String sign;

    /**
     * The read order must mirror writeToParcel: four ints, then the string. A new field has to be
     * added at the same position in both methods.
     */
    protected AnchorStreamConfig(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        fps = in.readInt();
        bit = in.readInt();

        sign = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(fps);
        dest.writeInt(bit);

        dest.writeString(sign);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR, and Android calls createFromParcel on it to rebuild
     * the object.
     */
    public static final Creator<AnchorStreamConfig> CREATOR = new Creator<AnchorStreamConfig>() {
        @Override
        public AnchorStreamConfig createFromParcel(Parcel in) {
            return new AnchorStreamConfig(in);
        }

        @Override
        public AnchorStreamConfig[] newArray(int size) {
            return new AnchorStreamConfig[size];
        }
    };
}
