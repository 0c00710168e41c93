/*
 * Reads an operation outcome from a JSON object and keeps only its boolean "result"; key is set
 * only through the two-argument constructor.
 */
package com.pridatra.videoliveplatform.fleet.data.model.member;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetMemberBeanTypeAdapter;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * Gson handles this type through FleetMemberBeanTypeAdapter.
 */
@JsonAdapter(FleetMemberBeanTypeAdapter.class)
public class OperationResult implements IDataInfo {
    public boolean result = false;
    public String key;

    public OperationResult() {

    }

    public OperationResult(boolean result, String key) {
        this.result = result;
        this.key = key;
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        JsonToken jsonToken = reader.peek();
        if (jsonToken == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                switch (strName) {
                    case "result": {
                        JsonToken jsonTokenR = reader.peek();
                        // A result sent as a string, number or null is skipped, so result keeps
                        // its previous value, false by default.
                        if (jsonTokenR == JsonToken.BOOLEAN) {
                            result = reader.nextBoolean();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    }
                    default:
                        //不需要的直接skip
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
        } else {
            // A non-object payload is consumed without changing any field, so result stays false.
            reader.skipValue();
        }
    }
}
