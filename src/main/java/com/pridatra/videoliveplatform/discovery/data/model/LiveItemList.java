package com.pridatra.videoliveplatform.discovery.data.model;

import com.pridatra.videoliveplatform.model.list.HotCardItemInfo;

import java.util.ArrayList;

import tv.panda.core.mvp.model.ListModel;

public class LiveItemList extends ListModel<HotCardItemInfo> {

    /** The list's own title (the header shows it instead of the default one). */
    public String card_title = "";

    /**
     * Default capacity of 20 matches the page size used for category lists.
     */
    public LiveItemList() {
        this(20);
    }

    public LiveItemList(int size) {
        items = new ArrayList<>(size);
    }
}
