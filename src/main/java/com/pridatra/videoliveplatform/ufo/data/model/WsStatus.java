package com.pridatra.videoliveplatform.ufo.data.model;

/** The machine's State message. */
public class WsStatus {
    public String state = "";
}
