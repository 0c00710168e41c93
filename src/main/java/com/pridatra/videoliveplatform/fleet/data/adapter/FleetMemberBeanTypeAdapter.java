/*
 * Gson adapter for the member OperationResult type, where each read creates a new instance and
 * lets it consume the JSON itself through its read method.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.member.OperationResult;

import java.io.IOException;

public class FleetMemberBeanTypeAdapter extends TypeAdapter<OperationResult> {
    @Override
    public OperationResult read(JsonReader in) throws IOException {
        OperationResult json = readBean(in);
        return json;
    }

    @Override
    public void write(JsonWriter out, OperationResult value) throws IOException {
        writeBean(out, value);
    }

    public void writeBean(JsonWriter out, OperationResult bean) throws IOException {

    }

    public OperationResult readBean(JsonReader in) throws IOException {
        OperationResult bean = new OperationResult();
        try {
            bean.read(in);
        } catch (Exception e) {
            // Any exception during that read is printed and not rethrown, so the caller still gets
            // an instance back, holding only the fields read before the failure.
            e.printStackTrace();
        }
        return bean;
    }
}
