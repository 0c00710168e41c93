/*
 * Holds the position and search radius for a nearby-group search, all as strings.
 */
package com.pridatra.videoliveplatform.group.data.http.request;

import android.text.TextUtils;

public class NearbyGroupsRequest {
    public String longitude = "";
    public String latitude = "";
    public String radius = "";

    /**
     * Uses the radius "7" when no radius is given.
     */
    public NearbyGroupsRequest(String longtitude, String latitude) {
        this(longtitude, latitude, "7");
    }

    public NearbyGroupsRequest(String longtitude, String latitude, String radius) {
        longitude = longtitude;
        this.latitude = latitude;
        this.radius = radius;
    }

    /**
     * Returns false for a null request, or when any of longitude, latitude or radius is null or
     * empty. For example, a radius of null returns false; only when all three are non-empty does
     * it return true.
     */
    public static boolean isValid(NearbyGroupsRequest district) {
        if (district == null || TextUtils.isEmpty(district.longitude) || TextUtils.isEmpty(district.latitude)
                || TextUtils.isEmpty(district.radius)) {
            return false;
        }
        return true;
    }
}
