package com.pridatra.videoliveplatform.ufo.data.model;

/** The player's standing in a claw machine room: the price level of a further round. */
public class ProfileResponse {
    public int price;
}
