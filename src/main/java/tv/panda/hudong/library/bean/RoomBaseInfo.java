/*
 * Bundles room, video and host details plus two lists into one Parcelable, so the whole set can
 * travel through Android Parcel transport. writeToParcel and the Parcel constructor must handle
 * the five fields in the same order (roominfo, videoinfo, hostinfo, items, tablist), because a
 * Parcel is read back by position. Changing one side without the other shifts every later read.
 * CREATOR rebuilds instances through that constructor, and the remaining methods are plain
 * accessors.
 */
package tv.panda.hudong.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RoomBaseInfo implements Parcelable {

    private RoomInfo roominfo;
    private VideoInfo videoinfo;
    private HostInfo hostinfo;
    private ArrayList<HostInfo> items;
    private ArrayList<XXTab> tablist;


    protected RoomBaseInfo(Parcel in) {
        roominfo = in.readParcelable(RoomInfo.class.getClassLoader());
        videoinfo = in.readParcelable(VideoInfo.class.getClassLoader());
        hostinfo = in.readParcelable(HostInfo.class.getClassLoader());
        // createTypedArrayList pairs with writeTypedList and needs the element type's CREATOR; a
        // list written as null reads back as null.
        items = in.createTypedArrayList(HostInfo.CREATOR);
        tablist = in.createTypedArrayList(XXTab.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores each object's class name ahead of its data, which is why the
        // constructor reads with a class loader. A null field is written as a marker and comes
        // back null.
        dest.writeParcelable(roominfo, flags);
        dest.writeParcelable(videoinfo, flags);
        dest.writeParcelable(hostinfo, flags);
        dest.writeTypedList(items);
        dest.writeTypedList(tablist);
    }

    @Override
    public int describeContents() {
        return 0;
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

    public void setTablist(ArrayList<XXTab> tablist) {
        this.tablist = tablist;
    }

    public ArrayList<XXTab> getTablist() {
        return tablist;
    }

}
