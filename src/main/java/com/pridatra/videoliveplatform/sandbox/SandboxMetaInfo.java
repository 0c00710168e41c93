package com.pridatra.videoliveplatform.sandbox;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What the sandbox gets when a session is attached: the app's cookies, each in Set-Cookie form
 * (CookieHelper.exportCookies).
 */
public class SandboxMetaInfo implements Parcelable {

    public final ArrayList<String> cookies;

    public SandboxMetaInfo(List<String> cookies) {
        this.cookies = cookies == null ? new ArrayList<String>() : new ArrayList<>(cookies);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(cookies);
    }

    public static final Creator<SandboxMetaInfo> CREATOR = new Creator<SandboxMetaInfo>() {
        @Override
        public SandboxMetaInfo createFromParcel(Parcel source) {
            return new SandboxMetaInfo(source.createStringArrayList());
        }

        @Override
        public SandboxMetaInfo[] newArray(int size) {
            return new SandboxMetaInfo[size];
        }
    };
}
