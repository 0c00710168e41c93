package com.pridatra.videoliveplatform.ufo.data.model;

/** A one-value answer of the claw machine server, such as the rounds left. */
public class StringResponse {
    public String value = "";
}
