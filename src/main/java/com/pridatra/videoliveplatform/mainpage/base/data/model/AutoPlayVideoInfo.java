/*
 * Parses a room's stream description into the fields inherited from VideoInfo, walking a JSON
 * object key by key with Gson's streaming reader. Keys are matched case-insensitively. Nested
 * values such as stream addresses and decoder and p2p settings go to inherited reader methods, and
 * every unknown key, or key with a null value, is skipped. Gson is pointed at
 * AutoPlayVideoInfoAdapter through the annotation.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.mainpage.base.data.adapter.AutoPlayVideoInfoAdapter;
import com.pridatra.videoliveplatform.model.room.VideoInfo;

import java.io.IOException;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(AutoPlayVideoInfoAdapter.class)
public class AutoPlayVideoInfo extends VideoInfo implements IDataInfo {

    @Override
    public void read(JsonReader reader) throws IOException {
        String name;
        reader.beginObject();
        while (reader.hasNext()) {
            name = reader.nextName();
            // A null value fails every condition and reaches skipValue at the end, so the field
            // keeps its earlier value.
            if ("time".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                time = reader.nextString();

            } else if ("stream_addr".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                readStreamAddr(reader);

            } else if ("roomkey".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                roomKey = reader.nextString();

            } else if ("status".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                status = reader.nextString();

            } else if ("plflag".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                plFlag = reader.nextString();

            } else if ("ts".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                ts = reader.nextString();

            } else if ("sign".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                sign = reader.nextString();

            } else if ("slaveflag".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                // The slaveflag key feeds readBackupStreamAddr rather than a field of its own
                // name.
                readBackupStreamAddr(reader);

            } else if ("watermark".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                // nextString also accepts a JSON number, so both 3 and "3" give 3. A non-numeric
                // string such as "on" throws NumberFormatException, which is swallowed, and
                // watermark stays unchanged.
                try {
                    watermark = Integer.parseInt(reader.nextString());
                } catch (Exception e) {
                }

            } else if ("scheme".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                scheme = reader.nextString();

            } else if ("hardware".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                hardware = reader.nextString();

            } else if ("xy_stat".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                // The three stat values follow the same rule as watermark: they are parsed from
                // text and stay unchanged when parsing fails.
                try{
                    xy_stat = Integer.parseInt(reader.nextString());
                }catch (Exception e){
                }
            } else if ("tx_stat".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try{
                    tx_stat = Integer.parseInt(reader.nextString());
                }catch (Exception e){
                }
            } else if ("ws_stat".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try{
                    ws_stat = Integer.parseInt(reader.nextString());
                }catch (Exception e){
                }
            } else if ("decoder".equalsIgnoreCase(name) && reader.peek() == JsonToken.BEGIN_OBJECT) {
                readDecoder(reader);

            } else if ("p2pconf".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                readP2PConf(reader);

            } else {
                reader.skipValue();
            }
        }
        // endObject needs every value in the object to have been consumed, which is why unmatched
        // keys are skipped rather than left in place.
        reader.endObject();
    }
}
