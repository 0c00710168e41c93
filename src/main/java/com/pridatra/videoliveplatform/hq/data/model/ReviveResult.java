/*
 * Holds the reply to a revive request, read from a Gson JsonReader with case-insensitive keys;
 * null values and unknown keys are skipped. isSuccess interprets the success text.
 */
package com.pridatra.videoliveplatform.hq.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.hq.data.adapter.StatusTypeAdapter;

import java.io.IOException;

@JsonAdapter(StatusTypeAdapter.class)
public class ReviveResult {

    public String success = "";
    public int lifePoint = 0;

    @Override
    public String toString() {
        return "ReviveResult{" +
                "success='" + success + '\'' +
                ", lifePoint=" + lifePoint +
                '}';
    }

    public void readFrom(JsonReader reader) throws IOException, NumberFormatException {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("success".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {

                this.success = reader.nextString();// numeric values are read as strings
            } else if ("lifePoint".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                // nextInt throws NumberFormatException if lifePoint arrives as a non-integer
                // string.
                this.lifePoint = reader.nextInt();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * True only for the exact text "1": "true", "01" and an empty string all give false.
     */
    public boolean isSuccess() {
        return "1".equals(success);
    }
}
