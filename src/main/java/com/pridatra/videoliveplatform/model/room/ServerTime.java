/*
 * Holds one string field ts, which starts empty rather than null.
 */
package com.pridatra.videoliveplatform.model.room;

public class ServerTime {
    public String ts = "";
}
