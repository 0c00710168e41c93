package com.pridatra.videoliveplatform.mainpage.tabs.game.data.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.tabs.game.data.model.GameCateList;

import java.io.IOException;

/**
 * Gson adapter bound to GameCateList through its annotation. Reading delegates to the model's own
 * read method, and writing produces no JSON.
 */
public class GameListTypeAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        return readList(jsonReader);
    }

    @Override
    public void write(JsonWriter jsonWriter, Object o) throws IOException {
        writeList(jsonWriter, (GameCateList) o);
    }

    /**
     * Emits nothing, so a GameCateList written with this adapter cannot be read back.
     */
    public void writeList(JsonWriter writer, GameCateList gameCateList2) throws IOException {

    }

    /**
     * Returns the parsed list. A value that is not an object is skipped whole and gives an empty
     * list; a failure inside the object is reported to the caller as an IOException.
     */
    public GameCateList readList(JsonReader reader) throws IOException {
        GameCateList list = new GameCateList();
        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            // not an object: nothing to read
            reader.skipValue();
            return list;
        }
        try {
            list.read(reader);
        } catch (Exception e) {
            e.printStackTrace();
            // report the failure instead of returning a partial list
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return list;
    }

}
