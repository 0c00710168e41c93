/*
 * Wraps a list of channel items that starts non-null and empty after construction.
 */
package com.pridatra.videoliveplatform.model.others;

import java.util.ArrayList;
import java.util.List;

public class CustomChannelInfo {
    public List<CustomChannelItem> channel_list;

    public CustomChannelInfo() {
        channel_list = new ArrayList<CustomChannelItem>();
    }
}
