package com.pridatra.videoliveplatform.ufo.data.model;

/**
 * A message of the machine's socket: its type (Ready, Wait, Error, Coin, Result, State, Time) and
 * its data, typed by UfoGame after the type (ReadyData, CoinData, Boolean, WsStatus, Integer).
 */
public class WsMessage {
    public String type = "";
    public Object data;
}
