package tv.panda.live.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class StringTypeAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        switch (in.peek()) {
            case NULL:
                // JSON null yields "" rather than null.
                in.nextNull();
                return "";
            case BOOLEAN:
                return Boolean.toString(in.nextBoolean());
            case STRING:
            case NUMBER:
                return in.nextString();
            default:
                // Objects and arrays are skipped whole and read as "".
                in.skipValue();
                return "";
        }
    }
}
