/*
 * A sectioned-list entry over FleetItemInfo: either a header row with a title, or an item row that
 * also keeps its section's header text.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MyFleetSection extends SectionEntity<FleetItemInfo> {

    public MyFleetSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public MyFleetSection(FleetItemInfo t, String header) {
        super(t);
        this.header = header;
    }
}
