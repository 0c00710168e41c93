/*
 * A page request that carries optional coordinates, with the page size fixed at 21.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.fun.data.remote.request;

import com.pridatra.videoliveplatform.mainpage.base.data.request.PageRequest;

public class NearbyRequest extends PageRequest {
    public String lat;
    public String lng;

    /**
     * Takes lng before lat.
     */
    public NearbyRequest(String lng, String lat, int pageno) {
        super(pageno, 21);
        this.lat = lat;
        this.lng = lng;
    }
}
