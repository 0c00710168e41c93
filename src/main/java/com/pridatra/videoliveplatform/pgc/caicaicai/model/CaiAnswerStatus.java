/*
 * Describes the answer state of one question in a live round: the same string ids as an answer
 * result, plus a show time and a numeric display order. It is either built from the four ids or
 * filled from a Gson JsonReader by parse. toString lists every field under its JSON key.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.pgc.caicaicai.adapter.DetailTypeAdapter;

import java.io.IOException;

@JsonAdapter(DetailTypeAdapter.class)
public class CaiAnswerStatus {
    public String liveId = "";
    public String roundId = "";
    public String questionId = "";
    public String showTime = "";
    public long displayOrder = 0;
    public String answer = "";

    public CaiAnswerStatus() {
    }

    /**
     * Sets only the ids and the answer, so showTime stays empty and displayOrder stays 0.
     */
    public CaiAnswerStatus(String live_id, String round_id, String question_id, String answer) {
        this.liveId = live_id;
        this.roundId = round_id;
        this.questionId = question_id;
        this.answer = answer;
    }

    /**
     * Reads one JSON object to its end, matching keys case-insensitively. JSON nulls and unknown
     * keys are skipped, leaving those fields at their current values.
     */
    public void parse(JsonReader reader) throws IOException, NumberFormatException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("live_id".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                liveId = reader.nextString();
            } else if ("round_id".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                roundId = reader.nextString();
            } else if ("question_id".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                questionId = reader.nextString();
            } else if ("show_time".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                showTime = reader.nextString();
            } else if ("display_order".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                // nextLong also accepts a quoted whole number such as "7". A value like 7.5 or "a"
                // throws NumberFormatException out of parse.
                displayOrder = reader.nextLong();
            } else if ("answer".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                answer = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    @Override
    public String toString() {
        return "CaiAnswerStatus{" +
                "live_id='" + liveId + '\'' +
                ", round_id='" + roundId + '\'' +
                ", question_id='" + questionId + '\'' +
                ", show_time='" + showTime + '\'' +
                ", display_order=" + displayOrder +
                ", answer='" + answer + '\'' +
                '}';
    }
}
