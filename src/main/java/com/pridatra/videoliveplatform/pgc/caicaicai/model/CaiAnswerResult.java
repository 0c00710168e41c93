/*
 * Holds the reply to a submitted answer: the live, round and question ids and the answer, all kept
 * as strings that start empty. parse fills them from a Gson JsonReader, and toString prints them
 * under their JSON key names.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.pgc.caicaicai.adapter.ResultTypeAdapter;

import java.io.IOException;

@JsonAdapter(ResultTypeAdapter.class)
public class CaiAnswerResult {
    public String liveId = "";
    public String roundId = "";
    public String questionId = "";
    public String answer = "";

    /**
     * Expects the reader positioned at an object and consumes it through its closing brace. Keys
     * match case-insensitively and unknown keys are skipped, so the caller's stream stays aligned.
     */
    public void parse(JsonReader reader) throws IOException, NumberFormatException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A JSON null fails this test and falls to skipValue, which consumes it and leaves the
            // field unchanged. A numeric id such as 42 comes back from nextString as "42".
            if ("live_id".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                liveId = reader.nextString();
            } else if ("round_id".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                roundId = reader.nextString();
            } else if ("question_id".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                questionId = reader.nextString();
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
        return "CaiAnswerResult{" +
                "live_id='" + liveId + '\'' +
                ", round_id='" + roundId + '\'' +
                ", question_id='" + questionId + '\'' +
                ", answer='" + answer + '\'' +
                '}';
    }
}
