/*
 * Gson adapter for StringList that reads through StringList.readStrings and writes nothing.
 * readList catches any exception from reading and returns the strings collected up to that point,
 * so a malformed body yields a partial or empty list instead of failing the parse.
 */
package tv.panda.venice.statistics.report.json.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import tv.panda.venice.statistics.report.json.StringList;

public class StringListAdapter extends TypeAdapter<StringList> {
    @Override
    public void write(JsonWriter out, StringList value) throws IOException {
        writeList(out, value);
    }

    public void writeList(JsonWriter out, StringList value) throws IOException {
        // Serialization is not supported; nothing is written.
    }

    @Override
    public StringList read(JsonReader in) throws IOException {
        return readList(in);
    }

    /**
     * For example, ["a", true] adds "a", then nextString throws on the boolean. The catch prints
     * the trace and ["a"] is returned. A non-array input fails at beginArray and returns an empty
     * list.
     */
    public StringList readList(JsonReader in) throws IOException {
        StringList result = new StringList();
        try {
            result.readStrings(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
