package com.pridatra.videoliveplatform.model.event;

/**
 * Event carrying whether a lightweight login is in effect.
 */
public class LightweightLoginEvent {

    public boolean login;

    public LightweightLoginEvent(boolean login) {
        this.login = login;
    }
}
