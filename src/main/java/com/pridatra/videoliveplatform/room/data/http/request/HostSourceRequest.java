/*
 * Key of a host id plus an optional source. The constructor turns a null host id into an empty
 * string, so equals and hashCode can call methods on it, while from may stay null.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class HostSourceRequest {

    @NonNull
    public String hostId;

    @Nullable
    public String from;     //来源

    public HostSourceRequest(String hostid, String from) {
        this.hostId = hostid;
        if (this.hostId == null) {
            this.hostId = "";
        }
        this.from = from;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HostSourceRequest that = (HostSourceRequest) o;

        if (!hostId.equals(that.hostId)) return false;
        // from values match when both are equal strings, or both are null. hashCode treats
        // empty and null both as 0.
        return TextUtils.equals(from, that.from);

    }

    @Override
    public int hashCode() {
        // Takes the host hash first, then multiplies it by 31 and adds the source hash, so any two
        // requests that equals accepts share this value.
        int result = hostId.hashCode();
        result = 31 * result + (TextUtils.isEmpty(from) ? 0 : from.hashCode());
        return result;
    }
}
