package com.pridatra.videoliveplatform.ufo.data.model;

import com.pridatra.videoliveplatform.model.list.BannerModel;
import com.pridatra.videoliveplatform.model.list.HotCardItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the claw machine list: the room cards, the banners shown above them and the total
 * number of cards on the server.
 */
public class UfoListData {
    public List<HotCardItemInfo> items = new ArrayList<>();
    public List<BannerModel> banners = new ArrayList<>();
    public int total;

    public int getTotalCount() {
        return total;
    }
}
