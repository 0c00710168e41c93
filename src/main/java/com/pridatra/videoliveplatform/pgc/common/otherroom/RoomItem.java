/*
 * Fills a room entry from one JSON object through Gson's streaming reader, storing eight known
 * keys as strings in the inherited fields.
 */
package com.pridatra.videoliveplatform.pgc.common.otherroom;

import com.google.gson.stream.JsonReader;

import tv.panda.videoliveplatform.model.IDataInfo;

public class RoomItem extends RoomItemBase implements IDataInfo {

    @Override
    public void read(JsonReader in) throws Exception {
        // The reader must sit at the start of an object; read consumes it up to and including its
        // closing brace, so a caller looping over an array stays in step.
        in.beginObject();

        while (in.hasNext()) {
            String strName = in.nextName();

            // Key matching ignores case, so "RoomID" also fills roomid.
            if ("status".equalsIgnoreCase(strName)) {
                status = in.nextString();
            } else if ("stage".equalsIgnoreCase(strName)) {
                stage = in.nextString();
            } else if ("roomid".equalsIgnoreCase(strName)) {
                roomid = in.nextString();
            } else if ("m_image".equalsIgnoreCase(strName)) {
                m_image = in.nextString();
            } else if ("stage_title".equalsIgnoreCase(strName)) {
                stage_title = in.nextString();
            } else if ("begin_time".equalsIgnoreCase(strName)) {
                begin_time = in.nextString();
            } else if ("display_type".equalsIgnoreCase(strName)) {
                display_type = in.nextString();
            } else if ("style_type".equalsIgnoreCase(strName)) {
                style_type = in.nextString();
            } else {
                in.skipValue();
            }
        }

        in.endObject();
    }

}
