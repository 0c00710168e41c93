/*
 * Parses a price and a status string, treating JSON null as absent. isEnabled turns the status
 * into a yes or no answer.
 */
package com.pridatra.videoliveplatform.pgc.common.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.pgc.common.model.adapter.ModuleItemAdapter;

@JsonAdapter(ModuleItemAdapter.class)
public class PriceStatus {
    public String price;
    public String status;

    public PriceStatus() {
        this.status = "";
        this.price = "";
    }

    /**
     * Returns true only for the exact string "1". The empty default, "0" or any other text gives
     * false.
     */
    public boolean isEnabled() {
        return "1".equals(this.status);
    }

    public void readFromJson(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            // A JSON null status falls through to skipValue, so status stays empty and isEnabled
            // returns false.
            if ("status".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                this.status = reader.nextString();
            } else if ("price".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                this.price = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
