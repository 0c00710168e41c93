/*
 * Gson model for a gift PK history: "data" holds totals in PkInfo, a list of opponent Items and an
 * authseq string. Item is the only part that implements Parcelable, so single rows can pass
 * through Android parcels. Its write and read methods must keep the same field order. Container
 * objects and the list start non-null.
 */
package tv.panda.live.biz2.model.giftpk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.net2.BaseModel;

public class GiftPkRecordModel extends BaseModel {

    @SerializedName("data")
    public PkRecordInfo pkRecordInfo = new PkRecordInfo();

    /**
     * PkRecordInfo and PkInfo are non-static inner classes, each bound to a GiftPkRecordModel
     * instance.
     */
    public class PkRecordInfo {
        @SerializedName("pkInfo")
        public PkInfo pkInfo = new PkInfo();

        @SerializedName("list")
        public List<Item> items = new ArrayList<Item>();

        @SerializedName("authseq")
        public String authseq = "";
    }

    public class PkInfo {
        @SerializedName("playTotal")
        public int playTotal = 0;

        @SerializedName("winTotal")
        public int winTotal = 0;

        /**
         * winRate is a float taken as given; nothing here derives it from playTotal and winTotal.
         */
        @SerializedName("winRate")
        public float winRate = 0;
    }

    /**
     * Static nested, so the Parcelable CREATOR can build it without an outer instance. It declares
     * only the Parcel constructor, so it has no no-arg constructor.
     */
    public static class Item implements Parcelable {

        @SerializedName("rid")
        public String rid = "";

        @SerializedName("stat")
        public String stat = "";

        @SerializedName("nickName")
        public String nickName = "";

        @SerializedName("avatar")
        public String avatar = "";

        @SerializedName("hostid")
        public String hostid = "";

        @SerializedName("roomid")
        public String roomid = "";

        @SerializedName("cname")
        public String cname = "";

        @SerializedName("ename")
        public String ename = "";

        @SerializedName("level")
        public int level = 0;

        @SerializedName("person_num")
        public String person_num = "";

        @SerializedName("pk_stat")
        public int pk_stat = 0;

        public int old_pk_stat = 0;

        @SerializedName("lianmai")
        public int lianmai = 0;

        @SerializedName("status")
        public int status = 0;

        /**
         * Strings and ints are interleaved (level is an int read between ename and person_num), so
         * reading one field as the wrong type shifts every field after it.
         */
        protected Item(Parcel in) {
            rid = in.readString();
            stat = in.readString();
            nickName = in.readString();
            avatar = in.readString();
            hostid = in.readString();
            roomid = in.readString();
            cname = in.readString();
            ename = in.readString();
            level = in.readInt();
            person_num = in.readString();
            pk_stat = in.readInt();
            lianmai = in.readInt();
            status = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        // Field order must match Item(Parcel)
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(rid);
            parcel.writeString(stat);
            parcel.writeString(nickName);
            parcel.writeString(avatar);
            parcel.writeString(hostid);
            parcel.writeString(roomid);
            parcel.writeString(cname);
            parcel.writeString(ename);
            parcel.writeInt(level);
            parcel.writeString(person_num);
            parcel.writeInt(pk_stat);
            parcel.writeInt(lianmai);
            parcel.writeInt(status);

        }

        /**
         * Rebuilds an Item through the Parcel constructor; newArray only returns an array of nulls
         * of the requested size.
         */
        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }

}
