/*
 * Lenient Gson adapter for ints that turns numbers, numeric strings and booleans into an int, and
 * everything else into 0, instead of throwing. Writing hands the Number to the JsonWriter
 * unchanged.
 */
package tv.panda.live.gson;

import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class IntegerTypeAdapter extends TypeAdapter<Number> {

    @Override
    public void write(JsonWriter out, Number value) throws IOException {
        writeInteger(out, value);
    }

    public void writeInteger(JsonWriter jsonWriter, Number number) throws IOException {
        jsonWriter.value(number);
    }

    @Override
    public Number read(JsonReader in) throws IOException {
        // Returned as is for JSON null and for any token not handled below.
        Number value = 0;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
        } else {
            try {
                switch (in.peek()) {
                    case NUMBER:
                        // Read as a double so fractional input is accepted: 3.9 becomes 3 and -3.9
                        // becomes -3, and values outside int range clamp to Integer.MAX_VALUE or
                        // MIN_VALUE under Java's narrowing rules.
                        double doubleValue = in.nextDouble();
                        value = (int) doubleValue;
                        break;
                    case STRING:
                        String strVal = in.nextString();
                        if (GsonUtils2.isNumeric(strVal)) {
                            // A numeric string goes through the same truncation, so "42.7" yields
                            // 42; a rejected string leaves 0.
                            value = (int) Double.parseDouble(strVal);
                        }
                        break;
                    case BOOLEAN:
                        boolean bv = in.nextBoolean();
                        value = bv ? 1 : 0;
                        break;
                    default:
                        // Skipping keeps the reader aligned when an object or array appears where
                        // an int was expected.
                        in.skipValue();
                        break;
                }
            } catch (NumberFormatException e) {
                // A parse failure is logged and the value stays 0, since assignment happens only
                // after a successful parse.
                Log.e("jql", e.getMessage());
            }
        }
        return value;
    }
}
