/*
 * Gson TypeAdapter that reads an EnterRoomInfo from a JSON object: the "info" member is parsed by
 * the entity itself, and transferParam, transferSign and transferTime are copied into its fields
 * as strings. write passes to writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.EnterRoomInfo;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.io.IOException;

public class EnterRoomInfoAdapter extends TypeAdapter<EnterRoomInfo> {
    @Override
    public EnterRoomInfo read(JsonReader reader) throws IOException {
        return readValue(reader);
    }

    @Override
    public void write(JsonWriter writer, EnterRoomInfo value) throws IOException {
        writeValue(writer, value);
    }

    public void writeValue(JsonWriter out, EnterRoomInfo value) throws IOException {
    }

    public EnterRoomInfo readValue(JsonReader in) throws IOException {
        EnterRoomInfo value = new EnterRoomInfo();

        try {
            // When JsonReaderHelper.isBeginObject reports that the next value is not an object,
            // the whole value is skipped so the reader moves past it, and a freshly constructed
            // EnterRoomInfo is returned.
            if (!JsonReaderHelper.isBeginObject(in)){
                in.skipValue();
            }else{
                in.beginObject();
                while (in.hasNext()){
                    String name = in.nextName();
                    // "info" is matched ignoring case, but the transfer keys must match exactly;
                    // e.g. {"Info":{...},"transferSign":"s","extra":1} sends the inner object to
                    // read, sets transferSign to "s" and skips "extra".
                    if ("info".equalsIgnoreCase(name)){
                        value.read(in);
                    }else if ("transferParam".equals(name)){
                        value.transferParam = in.nextString();
                    }else if ("transferSign".equals(name)){
                        value.transferSign = in.nextString();
                    }else if ("transferTime".equals(name)){
                        value.transferTime = in.nextString();
                    }else{
                        in.skipValue();
                    }
                }
                // endObject consumes the closing brace so the caller's reader continues at the
                // next token. Any Exception, such as nextString meeting a JSON null, is dropped
                // and the instance as filled so far is returned.
                in.endObject();
            }
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        } catch (Exception e) {
        }
        return value;
    }
}
