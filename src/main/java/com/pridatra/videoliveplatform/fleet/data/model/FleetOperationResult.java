/*
 * Holds the outcome of a fleet operation: read takes result from the response object, while key is
 * set only through the two-argument constructor and read never touches it.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetInfoEntityTypeAdapter;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 操作结果应答数据类
 */
@JsonAdapter(value = FleetInfoEntityTypeAdapter.class)
public class FleetOperationResult implements IDataInfo {
    public boolean result;
    public String key;

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        JsonToken  jsonToken = jsonReader.peek();
        if (jsonToken == JsonToken.BEGIN_OBJECT){
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                switch (name) {
                    case "result":
                        JsonToken  resultJsonToken = jsonReader.peek();
                        // Only a JSON boolean is accepted; a string "true" or a number 1 is
                        // skipped and result stays false on a fresh object.
                        if (resultJsonToken == JsonToken.BOOLEAN) {
                            result = jsonReader.nextBoolean();
                        } else {
                            jsonReader.skipValue();
                        }
                        break;
                    default:
                        jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }else {
            // A top-level value that is not an object is skipped whole, leaving result false on a
            // fresh object.
            jsonReader.skipValue();
        }
    }

    public FleetOperationResult() {
    }

    public FleetOperationResult(boolean result,String key) {
        this.result = result;
        this.key = key;
    }
}
