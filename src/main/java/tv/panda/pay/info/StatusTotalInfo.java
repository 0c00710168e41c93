/*
 * Reads one JSON object from a Gson streaming reader into the two string fields, matching keys
 * regardless of case and skipping all others.
 */
package tv.panda.pay.info;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import tv.panda.videoliveplatform.model.IDataInfo;

public class StatusTotalInfo implements IDataInfo {
    public String status;
    public String total;

    @Override
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("status".equalsIgnoreCase(strName)) {
                status = reader.nextString();
            } else if ("total".equalsIgnoreCase(strName)) {
                total = reader.nextString();
            } else {
                // Skipping the value keeps the reader positioned on the next name, so nextName
                // works on the following pass.
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
