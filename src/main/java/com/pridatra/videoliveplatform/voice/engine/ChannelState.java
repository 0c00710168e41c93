/*
 * Mutable record of the current channel name, local uid and client role, shared by the worker
 * thread and the engine callbacks.
 */
package com.pridatra.videoliveplatform.voice.engine;

public class ChannelState {

    public String channel;

    public int uid;

    public int role;

    ChannelState() {
    }

    public void clearChannel() {
        this.channel = null;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

}
