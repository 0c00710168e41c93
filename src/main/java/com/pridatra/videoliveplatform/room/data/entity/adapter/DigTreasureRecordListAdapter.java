/*
 * Gson TypeAdapter for DigTreasureRecordList: read calls readValue, which makes a new
 * DigTreasureRecordList and delegates parsing to the entity's read method, and write calls
 * writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.DigTreasureRecordList;

import java.io.IOException;

public class DigTreasureRecordListAdapter extends TypeAdapter<DigTreasureRecordList> {
    @Override
    public DigTreasureRecordList read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, DigTreasureRecordList value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, DigTreasureRecordList value) throws IOException {
    }

    public DigTreasureRecordList readValue(JsonReader in) throws IOException {
        DigTreasureRecordList value = new DigTreasureRecordList();

        // Errors of the three caught types end parsing without propagating; the list object as
        // filled before the failure is what the caller gets back.
        try {
            value.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return value;
    }
}
