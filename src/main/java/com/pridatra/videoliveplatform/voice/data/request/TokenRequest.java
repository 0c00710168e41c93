/*
 * Immutable channelName and int role pair, the two query values that getToken sends.
 */
package com.pridatra.videoliveplatform.voice.data.request;

public class TokenRequest {

    public final String channelName;

    public final int role;

    public TokenRequest(String channelName, int role) {
        this.channelName = channelName;
        this.role = role;
    }
}
