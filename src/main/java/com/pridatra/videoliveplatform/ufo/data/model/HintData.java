package com.pridatra.videoliveplatform.ufo.data.model;

/** The rounds a player played in a visit and how many of them caught a prize. */
public class HintData {
    public int playCount;
    public int successCount;

    public HintData() {
    }

    public HintData(int playCount, int successCount) {
        this.playCount = playCount;
        this.successCount = successCount;
    }
}
