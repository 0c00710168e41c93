package com.pridatra.videoliveplatform.model;

/**
 * The payload of PandaEventBusObject.UPDATE_FREE_GIFT_COUNT: a gift id and how many of it the
 * viewer now has for free.
 */
public class UpdateFreeGiftModel {
    public String gid = "";
    public String count = "";

    public UpdateFreeGiftModel(String gid, String count) {
        this.gid = gid;
        this.count = count;
    }

    public String getGid() {
        return gid;
    }

    public String getCount() {
        return count;
    }
}
