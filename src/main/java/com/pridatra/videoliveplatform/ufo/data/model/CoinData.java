package com.pridatra.videoliveplatform.ufo.data.model;

/** The machine's Coin message: the id of the round that the coin started. */
public class CoinData {
    public String playId = "";
}
