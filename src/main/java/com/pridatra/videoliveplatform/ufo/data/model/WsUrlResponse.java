package com.pridatra.videoliveplatform.ufo.data.model;

/** The address of the machine's control socket. */
public class WsUrlResponse {
    public String url = "";
}
