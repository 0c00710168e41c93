/*
 * Gson TypeAdapter for BambooTasks: read goes through readValue, which creates a BambooTasks and
 * lets it consume the JSON value itself, and write goes through writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.BambooTasks;

import java.io.IOException;

public class BambooTasksAdapter extends TypeAdapter<BambooTasks> {
    @Override
    public BambooTasks read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, BambooTasks value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, BambooTasks value) throws IOException {
    }

    public BambooTasks readValue(JsonReader in) throws IOException {
        BambooTasks value = new BambooTasks();

        // If read throws an IOException, IllegalStateException or NumberFormatException, the
        // exception is discarded and the instance as read so far is returned.
        try {
            value.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return value;
    }
}
