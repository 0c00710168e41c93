/*
 * Holds the strings Gson reads from a JSON array, through the StringListAdapter named in its
 * annotation.
 */
package tv.panda.venice.statistics.report.json;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.panda.venice.statistics.report.json.adapter.StringListAdapter;

@JsonAdapter(StringListAdapter.class)
public class StringList {
    /**
     * readStrings appends here without clearing, so reading twice into one instance accumulates
     * both arrays.
     */
    public List<String> values = new ArrayList<>();

    /**
     * The reader must be positioned at an array start, or beginArray throws. Gson's nextString
     * also accepts numbers as text, so ["a", null, 5] yields ["a", "5"].
     */
    public void readStrings(JsonReader reader) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            // Null entries are consumed with skipValue, which keeps the reader aligned for the
            // next element.
            if (reader.peek() != JsonToken.NULL) {
                values.add(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endArray();
    }
}
