package com.pridatra.videoliveplatform.ufo.data.model;

/** The machine's Ready message: the seconds a round lasts. */
public class ReadyData {
    public int time;
}
