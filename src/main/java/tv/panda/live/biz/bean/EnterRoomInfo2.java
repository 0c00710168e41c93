package tv.panda.live.biz.bean;

import android.util.JsonReader;

import java.io.IOException;

/**
 * The anchor's own room, as the enter-room call returns it under "info": the room itself
 * ("roominfo") and its channel ("channel"). Keys match case-insensitively; others are skipped.
 */
public class EnterRoomInfo2 {

    public RoomInfo room;
    public ChannelInfo channelInfo;

    public static class RoomInfo {
        public String id = "";
        public String name = "";
        public String typeId = "";
        public String typeName = "";

        void readFromJson(JsonReader reader) throws IOException {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("id".equalsIgnoreCase(strName)) {
                    id = reader.nextString();
                } else if ("name".equalsIgnoreCase(strName)) {
                    name = reader.nextString();
                } else if ("cate_id".equalsIgnoreCase(strName)) {
                    typeId = reader.nextString();
                } else if ("cate_name".equalsIgnoreCase(strName)) {
                    typeName = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    public void parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("roominfo".equalsIgnoreCase(strName)) {
                room = new RoomInfo();
                room.readFromJson(reader);
            } else if ("channel".equalsIgnoreCase(strName)) {
                channelInfo = new ChannelInfo();
                channelInfo.readFromJson(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
