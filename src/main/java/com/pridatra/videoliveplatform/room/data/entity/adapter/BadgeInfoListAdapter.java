/*
 * Gson TypeAdapter for BadgeInfoList: read forwards to readValue, which constructs a fresh
 * BadgeInfoList and has the entity read its own fields from the stream, and write forwards to
 * writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.BadgeInfoList;

import java.io.IOException;

public class BadgeInfoListAdapter extends TypeAdapter<BadgeInfoList> {
    @Override
    public BadgeInfoList read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, BadgeInfoList value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, BadgeInfoList value) throws IOException {
    }

    public BadgeInfoList readValue(JsonReader in) throws IOException {
        BadgeInfoList value = new BadgeInfoList();

        // IO, state and number-format errors from read are swallowed, and the object holding
        // whatever was parsed before the failure is returned.
        try {
            value.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return value;
    }
}
