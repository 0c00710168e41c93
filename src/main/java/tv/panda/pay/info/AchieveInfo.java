/*
 * Parses a JSON object into two integers, achieve and denomination, matching keys
 * case-insensitively and skipping all other keys.
 */
package tv.panda.pay.info;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import tv.panda.videoliveplatform.model.IDataInfo;

public class AchieveInfo implements IDataInfo {
    public int achieve;
    public int denomination;

    public AchieveInfo() {
        achieve = 0;
        denomination = 0;
    }

    @Override
    public void read(JsonReader reader) throws IOException {
        // Both fields are reset first, so a reused instance keeps nothing from an earlier read. A
        // key that is absent, null or not an int leaves its field at 0.
        achieve = 0;
        denomination = 0;
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            
            if ("achieve".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                try {
                    achieve = reader.nextInt();
                } catch(Exception ex) {
                    // If nextInt fails, for example on 1.5, the value has not been consumed, so
                    // skipValue consumes it and parsing continues.
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } else if ("denomination".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                try {
                    denomination = reader.nextInt();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
