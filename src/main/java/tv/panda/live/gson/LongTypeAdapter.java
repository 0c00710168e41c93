package tv.panda.live.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class LongTypeAdapter extends TypeAdapter<Number> {

    @Override
    public void write(JsonWriter out, Number value) throws IOException {
        writeLong(out, value);
    }

    public void writeLong(JsonWriter jsonWriter, Number number) throws IOException {
        jsonWriter.value(number);
    }

    @Override
    public Number read(JsonReader in) throws IOException {
        Number value = 0;
        // JSON null yields 0 rather than null.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
        } else {
            long result = 0L;
            try {
                switch (in.peek()) {
                    case NUMBER:
                        // Read through double, so whole numbers beyond 2^53 come back rounded:
                        // 9007199254740993 reads as 9007199254740992. Fractions truncate toward
                        // zero.
                        result = (long) in.nextDouble();
                        break;
                    case STRING:
                        String strVal = in.nextString();
                        if (GsonUtils2.isNumeric(strVal)) {
                            // "42.9" gives 42. A string failing isNumeric leaves 0.
                            result = (long) Double.parseDouble(strVal);
                        }
                        break;
                    case BOOLEAN:
                        boolean bv = in.nextBoolean();
                        // true reads as 1, false as 0.
                        result = bv ? 1L : 0L;
                        break;
                    default:
                        // Objects and arrays are skipped whole and read as 0.
                        in.skipValue();
                        break;
                }
            } catch (NumberFormatException e) {
                // A parse failure leaves 0.
                e.printStackTrace();
            }
            value = result;
        }
        return value;
    }
}
