/*
 * Bundles room, video and host data plus a list of hosts so they can cross component boundaries as
 * one Parcel. writeToParcel and the protected constructor must keep the same order: the three
 * nested parcelables first, then the typed list. Apart from that, the class holds only getters and
 * setters.
 */
package tv.panda.xingyan.xingyan_glue.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RoomBaseInfo implements Parcelable {

    private RoomInfo roominfo;
    private VideoInfo videoinfo;
    private HostInfo hostinfo;
    private ArrayList<HostInfo> items;

    protected RoomBaseInfo(Parcel in) {
        // Each read uses the nested type's class loader so the framework can find its CREATOR.
        // readParcelable returns null where null was written.
        roominfo = in.readParcelable(RoomInfo.class.getClassLoader());
        videoinfo = in.readParcelable(VideoInfo.class.getClassLoader());
        hostinfo = in.readParcelable(HostInfo.class.getClassLoader());
        // Reads through HostInfo.CREATOR directly, and yields null if writeTypedList was given
        // null.
        items = in.createTypedArrayList(HostInfo.CREATOR);
    }

    public static final Creator<RoomBaseInfo> CREATOR = new Creator<RoomBaseInfo>() {
        @Override
        public RoomBaseInfo createFromParcel(Parcel in) {
            return new RoomBaseInfo(in);
        }

        @Override
        public RoomBaseInfo[] newArray(int size) {
            return new RoomBaseInfo[size];
        }
    };

    public RoomInfo getRoominfo() {
        return roominfo;
    }

    public void setRoominfo(RoomInfo roominfo) {
        this.roominfo = roominfo;
    }

    public VideoInfo getVideoinfo() {
        return videoinfo;
    }

    public void setVideoinfo(VideoInfo videoinfo) {
        this.videoinfo = videoinfo;
    }

    public HostInfo getHostinfo() {
        return hostinfo;
    }

    public void setHostinfo(HostInfo hostinfo) {
        this.hostinfo = hostinfo;
    }

    public ArrayList<HostInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<HostInfo> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are passed down so that each nested writer sees the same write context.
        dest.writeParcelable(roominfo, flags);
        dest.writeParcelable(videoinfo, flags);
        dest.writeParcelable(hostinfo, flags);
        // writeTypedList writes no class names, so reading the list back needs HostInfo.CREATOR,
        // as the constructor supplies.
        dest.writeTypedList(items);
    }
}
