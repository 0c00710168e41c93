/*
 * Pairs a channel id with a channel name, both as strings.
 */
package com.pridatra.videoliveplatform.model.others;

public class CustomChannelItem {
    public String channel_id;
    public String channel_name;
}
