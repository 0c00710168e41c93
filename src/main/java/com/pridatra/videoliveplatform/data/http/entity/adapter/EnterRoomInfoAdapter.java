/*
 * Gson TypeAdapter that builds an EnterRoomInfo from a JSON object, handing only the value under
 * the key "info" (matched case-insensitively) to EnterRoomInfo.read and skipping every other key.
 * Writing produces no output.
 */
package com.pridatra.videoliveplatform.data.http.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.EnterRoomInfo;

import java.io.IOException;

/**
 * 自定义解析
 */
public class EnterRoomInfoAdapter extends TypeAdapter<EnterRoomInfo> {
    @Override
    public void write(JsonWriter out, EnterRoomInfo value) throws IOException {

    }

    @Override
    public EnterRoomInfo read(JsonReader in) throws IOException {
        EnterRoomInfo enterRoomInfo = new EnterRoomInfo();
        try {
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                if ("info".equalsIgnoreCase(name)) {
                    enterRoomInfo.read(in);
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
        } catch (IOException e) {

        } catch (IllegalStateException e) {

        } catch (NumberFormatException e) {

        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        return enterRoomInfo;
    }
}
