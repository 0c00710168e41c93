/*
 * Lets Gson deserialize a ranking payload by handing the JsonReader to the model's own read
 * method, while writing produces nothing. The overridden read and write are the TypeAdapter entry
 * points and simply forward to the two helper methods.
 */
package com.pridatra.videoliveplatform.mainpage.ranklist.data.adapter;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.model.RanklistData;

import java.io.IOException;

/**
 * 排行榜TypeAdapter
 */

public class RanklistTypeAdapter extends TypeAdapter<RanklistData> {

    public void writeRanklistData(JsonWriter out, RanklistData value) throws IOException {
        // TODO:暂不支持写，只有读
    }

    public RanklistData readRanklistData(JsonReader in) throws IOException {

        RanklistData instance = new RanklistData();
        // Any parse exception is printed and passed on to the caller. No partially read instance
        // is returned.
        try {
            instance.read(in);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            // Any other exception type is wrapped in JsonSyntaxException, which is unchecked, so
            // it can leave read even though read declares only IOException.
            throw new JsonSyntaxException(e);
        }

        return instance;
    }

    @Override
    public void write(JsonWriter out, RanklistData value) throws IOException {
        writeRanklistData(out, value);
    }

    @Override
    public RanklistData read(JsonReader in) throws IOException {
        return readRanklistData(in);
    }
}
