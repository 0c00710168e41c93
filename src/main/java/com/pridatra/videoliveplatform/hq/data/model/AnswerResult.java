/*
 * Holds the server's reply to an answer submission, filled by readFrom from a Gson JsonReader
 * positioned at an object. Keys are matched ignoring case, known keys with non-null values
 * overwrite the defaults, and every other entry is skipped, so absent fields keep -1 or an empty
 * string.
 */
package com.pridatra.videoliveplatform.hq.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.hq.data.adapter.RoomInfoTypeAdapter;

import java.io.IOException;

@JsonAdapter(RoomInfoTypeAdapter.class)
public class AnswerResult {

    /**
     * Stays -1 when the reply has no usable "selected" value.
     */
    public int selected = -1;
    public String liveId = "";
    public String status = "";
    public String option = "";
    public String questionId = "";
    /**
     * Filled by readFrom but left out of toString.
     */
    public String toast="";

    @Override
    public String toString() {
        return "AnswerResult{" +
                "selected=" + selected +
                ", liveId='" + liveId + '\'' +
                ", status='" + status + '\'' +
                ", option='" + option + '\'' +
                ", questionId='" + questionId + '\'' +
                '}';
    }

    /**
     * The reader must sit at the start of an object, and the method consumes through its closing
     * brace. nextInt throws NumberFormatException when the value is a string that is not an
     * integer.
     */
    public void readFrom(JsonReader reader) throws IOException, NumberFormatException {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            // When the value is JSON null the peek test fails, so control falls to skipValue,
            // which consumes the null and keeps the reader in step with the next name.
            if("selected".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {

                this.selected = reader.nextInt();
            } else if("liveId".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                this.liveId = reader.nextString();
            } else if("option".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {

                this.option = reader.nextString();
            } else if("questionId".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {

                this.questionId = reader.nextString();
            } else if("toast".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {

                this.toast = reader.nextString();
            }  else if("status".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {

                this.status = reader.nextString();
            }
            else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
