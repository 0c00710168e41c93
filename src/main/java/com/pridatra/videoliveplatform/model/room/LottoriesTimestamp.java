/*
 * Holds a single ts string, null until assigned.
 */
package com.pridatra.videoliveplatform.model.room;

public class LottoriesTimestamp {
    public String ts;
}
