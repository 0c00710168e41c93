package com.pridatra.videoliveplatform.group.data.http.response;

/**
 * The answer of the unread-message count request.
 */
public class MessageCountResponse {
    public int count;

    public int getCount() {
        return count;
    }
}
