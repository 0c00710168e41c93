/*
 * Parses a chat user record from a Gson streaming JsonReader into public fields, with a nested
 * RoomInfo parsed in the same streaming style. read consumes exactly one JSON object, matching
 * keys case-insensitively and skipping unknown ones, and hands the "groupinfo" and "roominfo"
 * sub-objects to their own read methods on the same reader. The reader must be positioned at the
 * object's opening brace before read is called.
 */
package com.pridatra.videoliveplatform.model.chat;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import tv.panda.videoliveplatform.model.IDataInfo;
import tv.panda.videoliveplatform.model.CampusInfo;

public class UserInfo implements IDataInfo {

    public static int COMMON = 30;
    public static int ADMIN = 60;
    public static int HOST = 90;
    public static int ARMANI_SUPER_ADMIN = 110;
    public static int SUPER_ADMIN = 120;
    public static int SPECIAL_USER = 1000;

    public String rid = "";
    public String nickName = "";
    public String avatar = "";
    public String level = "";
    public int is_forbid = -1;
    public int identity = 0;
    public CampusInfo campusinfo;
    public RoomInfo roominfo;
    public int sp_identity = 0;

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            // equalsIgnoreCase lets "RID" or "Rid" fill rid as well as "rid".
            if ("rid".equalsIgnoreCase(key)) {
                this.rid = reader.nextString();
            } else if ("nickName".equalsIgnoreCase(key)) {
                this.nickName = reader.nextString();
            } else if ("avatar".equalsIgnoreCase(key)) {
                this.avatar = reader.nextString();
            } else if ("level".equalsIgnoreCase(key)) {
                this.level = reader.nextString();
            } else if ("is_forbid".equalsIgnoreCase(key)) {
                this.is_forbid = reader.nextInt();
            } else if ("identity".equalsIgnoreCase(key)) {
                this.identity = reader.nextInt();
            } else if ("sp_identity".equalsIgnoreCase(key)) {
                this.sp_identity = reader.nextInt();
            } else if ("groupinfo".equalsIgnoreCase(key)) {
                this.campusinfo = new CampusInfo();
                this.campusinfo.read(reader);
            } else if ("roominfo".equalsIgnoreCase(key)) {
                roominfo = new RoomInfo();
                roominfo.read(reader);
            } else {
                // Unknown keys must be skipped with skipValue, or the reader would stay on that
                // value and the next nextName would fail.
                reader.skipValue();
            }
        }
        reader.endObject();
    }


    /**
     * Non-static inner class, so each instance is tied to an enclosing UserInfo; read creates it
     * through the implicit this.
     */
    public class RoomInfo implements IDataInfo {

        public String id;
        public String status;

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                // Checking peek for NULL sends a JSON null to skipValue, leaving id or status as
                // Java null instead of letting nextString fail on it.
                if ("id".equalsIgnoreCase(key) && reader.peek() != JsonToken.NULL) {
                    this.id = reader.nextString();
                } else if ("status".equalsIgnoreCase(key) && reader.peek() != JsonToken.NULL) {
                    this.status = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }
}
