/*
 * Gson adapter that reads a ServerWorkInfo by delegating to the model's own read.
 */
package com.pridatra.videoliveplatform.json.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.others.ServerWorkInfo;

import java.io.IOException;

public class ServerWorkInfoAdapter extends TypeAdapter {
    @Override
    public void write(JsonWriter jsonWriter, Object o) throws IOException {
        writeInfo(jsonWriter, (ServerWorkInfo) o);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        return readInfo(jsonReader);
    }

    public void writeInfo(JsonWriter w, ServerWorkInfo signSignInInfo) throws IOException {
    }

    public ServerWorkInfo readInfo(JsonReader r) throws IOException {
        ServerWorkInfo info = new ServerWorkInfo();
        try {
            // Only IOException, IllegalStateException and NumberFormatException are caught,
            // silently, and the possibly partly filled info is returned. Any other runtime
            // exception still propagates to Gson, unlike the adapters that catch Exception.
            info.read(r);
        } catch (IOException | IllegalStateException | NumberFormatException e) {
        }
        return info;
    }
}
