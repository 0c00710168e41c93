/*
 * A list model of host cards plus province and city names; the no-argument constructor presizes
 * the item list for 60 entries.
 */
package com.pridatra.videoliveplatform.discovery.data.model;

import com.pridatra.videoliveplatform.model.list.HotCardItemInfo;

import java.util.ArrayList;

import tv.panda.core.mvp.model.BaseListModel;

public class LocalHostList extends BaseListModel<HotCardItemInfo> {

    public String prov_name;
    public String city_name;

    public LocalHostList() {
        this(60);
    }

    public LocalHostList(int capacity) {
        items = new ArrayList<>(capacity);
    }
}
