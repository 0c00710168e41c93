/*
 * Gson TypeAdapter that builds PropGiftData through its read method and reports bad input as
 * Gson's JsonSyntaxException, which is an unchecked exception. write hands off to writeValue,
 * whose body is empty.
 */
package com.pridatra.videoliveplatform.pgc.common.model.adapter;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.pgc.common.model.PropGiftData;

import java.io.IOException;

public class PkInfoAdapter extends TypeAdapter<PropGiftData> {
    @Override
    public PropGiftData read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, PropGiftData value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, PropGiftData value) throws IOException {
    }

    /**
     * IOException is rethrown as is; IllegalStateException and NumberFormatException are rethrown
     * as JsonSyntaxException, so no partly filled object is returned. Any other exception reaches the
     * caller.
     */
    public PropGiftData readValue(JsonReader in) throws IOException {
        PropGiftData info = new PropGiftData();
        try {
            // Because readValue declares only IOException, read can throw no other checked
            // exception. A JSON value of the wrong type usually makes JsonReader throw
            // IllegalStateException, which the caller then sees as JsonSyntaxException.
            info.read(in);
        } catch (IOException e) {
            throw e;
        } catch (IllegalStateException e) {
            throw new JsonSyntaxException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
        return info;
    }
}
