/*
 * Plain mutable holder pairing a broadcast entrance's position, item view, display name and link.
 */
package com.pridatra.videoliveplatform.view.broadcast.model;

import com.pridatra.videoliveplatform.view.broadcast.BroadcastEntranceItemView;

public class BroadcastEntranceInfo {
    public int index = 0;
    public BroadcastEntranceItemView itemView = null;
    public String name = "";
    public String link = "";
}
