/*
 * Mutable holder for a single room id string, with no checks.
 */
package com.pridatra.videoliveplatform.pgc.common.data.http.request;

public class RoomIdHolder {
    public String roomId;
}
