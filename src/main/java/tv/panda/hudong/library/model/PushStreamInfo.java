/*
 * Carries push-stream details across Android process or component boundaries as a Parcelable. It
 * holds three values: a PushUrl, an xid string and an AnchorStreamConfig. writeToParcel writes
 * them in a fixed order. CREATOR rebuilds an instance by passing the Parcel to the protected
 * constructor, which reads them back in that same order.
 */
package tv.panda.hudong.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description 推流信息
 */

public class PushStreamInfo implements Parcelable {
    // 推流地址
    public PushUrl pushurl;
    public String xid;
    // 用户配置
    public AnchorStreamConfig userConfig;

    /**
     * The reads must mirror writeToParcel exactly (pushurl, xid, userConfig). If any two are
     * swapped, data lands in the wrong field.
     */
    protected PushStreamInfo(Parcel in) {
        pushurl = in.readParcelable(PushUrl.class.getClassLoader());
        xid = in.readString();
        userConfig = in.readParcelable(AnchorStreamConfig.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(pushurl, flags);
        dest.writeString(xid);
        dest.writeParcelable(userConfig, flags);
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
