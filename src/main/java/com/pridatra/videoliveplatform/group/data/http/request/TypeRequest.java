/*
 * Wraps one int type, such as the unread-count call takes.
 */
package com.pridatra.videoliveplatform.group.data.http.request;

public class TypeRequest {
    public int type;//type
    public TypeRequest(int type) {
        this.type = type;
    }
}
