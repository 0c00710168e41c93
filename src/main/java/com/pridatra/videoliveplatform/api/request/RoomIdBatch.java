/*
 * Collects non-empty room ids and joins them into one comma separated string.
 */
package com.pridatra.videoliveplatform.api.request;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomIdBatch {
    /**
     * The 20 is only an initial capacity; the list grows past it and keeps duplicates.
     */
    public List<String> roomIds = new ArrayList<>(20);

    public void add(String roomId) {
        if (!TextUtils.isEmpty(roomId)) {
            roomIds.add(roomId);
        }
    }

    // Returns the room ids as a comma separated list.
    public String join() {
        StringBuilder stringBuilder = new StringBuilder();

        // An empty list yields an empty string. Ids a, b, c yield a,b,c with no trailing comma.
        if (roomIds.size() > 0) {
            stringBuilder.append(roomIds.get(0));
            for (int i = 1; i < roomIds.size(); i++) {
                stringBuilder.append(",");
                stringBuilder.append(roomIds.get(i));
            }
        }

        return stringBuilder.toString();
    }
}
