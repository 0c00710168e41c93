/*
 * Holds question data built from an org.json JSONObject by loadData rather than from a stream. It
 * covers answer and show times, display order, prize texts, and the live, round and question ids.
 * toString lists every field except extra, which loadData does not set.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.model;

import org.json.JSONObject;

import tv.panda.dm.logic.entity.IParserDataObject;

public class CaiClueInfo implements IParserDataObject {
    public long answerTime = 0;
    public String prize = "";
    public String prizeText = "";
    public String liveId = "";
    public String roundId = "";
    public String questionId = "";
    public long displayOrder = 0;
    public long showTime = 0;
    public long extra = 0;

    @Override
    public void loadData(JSONObject jsonContent) {
        // The opt getters never throw. A missing key gives 0 for the long fields and an empty
        // string for the text fields. A quoted number such as "30" is converted to 30.
        answerTime = jsonContent.optLong("answer_time");
        prize = jsonContent.optString("prize");
        prizeText = jsonContent.optString("prize_text");
        liveId = jsonContent.optString("live_id");
        roundId = jsonContent.optString("round_id");
        questionId = jsonContent.optString("question_id");
        displayOrder = jsonContent.optLong("display_order");
        showTime = jsonContent.optLong("show_time");
    }

    @Override
    public String toString() {
        return "CaiClueInfo{" +
                "answer_time='" + answerTime + '\'' +
                ", prize='" + prize + '\'' +
                ", prize_text='" + prizeText + '\'' +
                ", live_id='" + liveId + '\'' +
                ", round_id='" + roundId + '\'' +
                ", question_id='" + questionId + '\'' +
                ", display_order='" + displayOrder + '\'' +
                ", show_time='" + showTime + '\'' +
                '}';
    }
}
