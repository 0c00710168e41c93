/*
 * Holds OnlineFollowDataItem entries in a list created empty at construction.
 */
package com.pridatra.videoliveplatform.model.list;

import java.util.ArrayList;
import java.util.List;

public class OnlineFollowData {
    public List<OnlineFollowDataItem> items = new ArrayList<>();
}
