/*
 * Gson TypeAdapter that builds RankUser by calling its read method. write hands off to writeValue,
 * whose body is empty.
 */
package com.pridatra.videoliveplatform.pgc.common.model.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.pgc.common.model.RankUser;

import java.io.IOException;

public class RankItemAdapter extends TypeAdapter<RankUser> {
    @Override
    public RankUser read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, RankUser value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, RankUser value) throws IOException {
    }

    public RankUser readValue(JsonReader in) throws IOException {
        RankUser rankItem = new RankUser();
        // There is no try block here, so any exception from read goes straight to Gson's caller,
        // and read can throw no checked exception other than IOException.
        rankItem.read(in);
        return rankItem;
    }
}
