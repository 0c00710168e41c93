/*
 * Pairs a boolean result with a message id, both final and fixed by the constructor.
 */
package com.pridatra.videoliveplatform.group.data.http.response;

public class ReadMessageResponse
{
    public final boolean result;
    public final Long msgId;

    public ReadMessageResponse(boolean result, Long msgId)
    {
        this.result = result;
        this.msgId = msgId;
    }
}
