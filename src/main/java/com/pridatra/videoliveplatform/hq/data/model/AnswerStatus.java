/*
 * Holds the current answer status for a live quiz, read from a Gson JsonReader with
 * case-insensitive key matching. Known keys with non-null values are stored; nulls and unknown
 * keys are skipped. isSelected tells whether the reply carried a choice.
 */
package com.pridatra.videoliveplatform.hq.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.hq.data.adapter.UserInfoTypeAdapter;

import java.io.IOException;

@JsonAdapter(UserInfoTypeAdapter.class)
public class AnswerStatus {

    public String liveId = "";
    public String questionId = "";
    public int selected = -1;
    public String status = "";
    /**
     * Filled by readFrom but left out of toString.
     */
    public int displayOrder = 0;

    /**
     * selected starts at -1, so this is true only after readFrom stored 0 or more: 0 gives true,
     * and a missing value leaves -1 and gives false.
     */
    public boolean isSelected() {
        return selected >= 0;
    }

    @Override
    public String toString() {
        return "AnswerStatus{" +
                "liveId='" + liveId + '\'' +
                ", questionId='" + questionId + '\'' +
                ", selected='" + selected + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    public void readFrom(JsonReader reader) throws IOException, NumberFormatException {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            // A null value fails the peek test and reaches skipValue, which consumes it so the
            // loop continues at the next name.
            if("selected".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {

                this.selected = reader.nextInt();
            } else if("status".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                this.status = reader.nextString();
            } else if("liveId".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {

                this.liveId = reader.nextString();
            } else if("questionId".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {

                this.questionId = reader.nextString();
            } else if("displayOrder".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {

                this.displayOrder = reader.nextInt();
            }
            else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

}
