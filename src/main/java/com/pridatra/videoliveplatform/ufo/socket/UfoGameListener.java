package com.pridatra.videoliveplatform.ufo.socket;

import com.pridatra.videoliveplatform.ufo.data.model.WsMessage;

import okhttp3.Response;
import okio.ByteString;

/**
 * Hears the claw machine's control socket. Every hook does nothing; a game overrides the ones it
 * needs. reconnect in onFailure tells whether the socket will try again.
 */
public abstract class UfoGameListener {

    public void onOpen(Response response) {
    }

    public void onWsMessage(WsMessage message) {
    }

    public void onTextMessage(String text) {
    }

    public void onBytesMessage(ByteString bytes) {
    }

    public void onReconnect() {
    }

    public void onClosing(int code, String reason) {
    }

    public void onClosed(int code, String reason) {
    }

    public void onFailure(Throwable t, Response response, boolean reconnect) {
    }
}
