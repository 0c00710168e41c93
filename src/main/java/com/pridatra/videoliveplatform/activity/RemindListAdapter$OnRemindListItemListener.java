package com.pridatra.videoliveplatform.activity;

/**
 * Receives a row switch change, with the room id of that row.
 */
public abstract interface RemindListAdapter$OnRemindListItemListener {
    void onUnRemind(String roomId);
    void onRemind(String roomId);
}
