/*
 * Holds an item id, a land value and a times string, all stored as given.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class LandTimesRequest {

    public String itemId;
    public String land;
    public String times;

    public LandTimesRequest(String id, String land, String times) {
        this.itemId = id;
        this.land = land;
        this.times = times;
    }
}
