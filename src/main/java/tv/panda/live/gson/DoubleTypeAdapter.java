/*
 * Lenient Gson adapter for doubles that never fails on a mistyped value: numbers, numeric strings
 * and booleans are converted, and anything else reads as zero. Writing passes the Number straight
 * to the JsonWriter.
 */
package tv.panda.live.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DoubleTypeAdapter extends TypeAdapter<Number> {

    @Override
    public void write(JsonWriter out, Number value) throws IOException {
        writeDouble(out, value);
    }

    public void writeDouble(JsonWriter jsonWriter, Number number) throws IOException {
        jsonWriter.value(number);
    }

    @Override
    public Number read(JsonReader in) throws IOException {
        // JSON null is consumed and yields this 0 instead of null.
        Number value = 0;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
        } else {
            double result = 0.0;
            try {
                switch (in.peek()) {
                    case NUMBER:
                        result = in.nextDouble();
                        break;
                    case STRING:
                        String strVal = in.nextString();
                        // Strings that GsonUtils2.isNumeric rejects leave result at 0.0: "2.5"
                        // gives 2.5, "abc" gives 0.0.
                        if (GsonUtils2.isNumeric(strVal)) {
                            result = Double.parseDouble(strVal);
                        }
                        break;
                    case BOOLEAN:
                        boolean bv = in.nextBoolean();
                        // true gives 1.0, false gives 0.0.
                        result = bv ? 1.0 : 0.0;
                        break;
                    default:
                        // Objects and arrays are skipped whole so the reader stays in step with
                        // the next field; they read as 0.0.
                        in.skipValue();
                        break;
                }
            } catch (NumberFormatException e) {
                // A failed parse is printed and the value falls back to 0.0.
                e.printStackTrace();
            }
            value = result;
        }
        return value;
    }
}
