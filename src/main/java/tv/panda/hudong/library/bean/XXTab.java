/*
 * Describes a tab through public fields and makes it Parcelable, writing and reading the same six
 * values in the same order: name, ename, type, def, hide, attr.
 */
package tv.panda.hudong.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class XXTab implements Parcelable {

    public String name;
    public String ename;
    public String type;
    public int def;
    public int hide;
    public ArrayList<String> attr;

    protected XXTab(Parcel in) {
        name = in.readString();
        ename = in.readString();
        type = in.readString();
        def = in.readInt();
        hide = in.readInt();
        // Rebuilds the attr list from writeStringList's output; a null list written on the other
        // side comes back as null rather than as an empty list.
        attr = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(ename);
        dest.writeString(type);
        dest.writeInt(def);
        dest.writeInt(hide);
        dest.writeStringList(attr);
    }

    public static final Creator<XXTab> CREATOR = new Creator<XXTab>() {
        @Override
        public XXTab createFromParcel(Parcel in) {
            return new XXTab(in);
        }

        @Override
        public XXTab[] newArray(int size) {
            return new XXTab[size];
        }
    };
}
