package tv.panda.live.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        out.value(value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        switch (in.peek()) {
            case BOOLEAN:
                return in.nextBoolean();
            case NUMBER:
                // Any non-zero number reads as true.
                return in.nextDouble() != 0;
            case STRING:
                String strVal = in.nextString();
                if (GsonUtils2.isNumeric(strVal)) {
                    return Double.parseDouble(strVal) != 0;
                }
                return "true".equalsIgnoreCase(strVal.trim());
            case NULL:
                in.nextNull();
                return false;
            default:
                // Objects and arrays are skipped whole and read as false.
                in.skipValue();
                return false;
        }
    }
}
