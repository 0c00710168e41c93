/*
 * Profile of a user as seen inside a voice room: identity and level numbers, follow state, admin
 * and mute flags, and two role records. VoiceRoomUserInfoAdapter lets Gson build it by calling
 * read on a fresh instance, which matches keys case-insensitively and skips any it does not know.
 */
package com.pridatra.videoliveplatform.voice.data.entity.bean;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.voice.data.entity.adapter.VoiceRoomUserInfoAdapter;

import java.io.IOException;

@JsonAdapter(VoiceRoomUserInfoAdapter.class)
public class VoiceRoomUserInfo {
    public int rid = 0;
    public String nickName = "";
    public String avatar = "";
    public int gender = 0;
    public String birthday = "";
    public int level = 0;
    public int identity = 0;
    public int spIdentity = 0;
    public int isFollow = 0;
    public String followNum = "";
    public int isRoomAdmin = 0;
    public int isForbidVoice = 0;
    public int isForbidBarrage = 0;
    /**
     * RoleInfo is an inner, non-static class, so these instances are created here from the
     * enclosing object, and read fills them in place.
     */
    public RoleInfo authRole = new RoleInfo();
    public RoleInfo userRole = new RoleInfo();

    /**
     * Filled from the big_avatar key, while avatar holds the value of the plain avatar key.
     */
    public String originAvatar = "";
    public void read(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            if ("rid".equalsIgnoreCase(nextName)) {
                // nextInt accepts a number or a quoted integer such as "12". Text like "abc"
                // throws NumberFormatException and JSON null throws IllegalStateException, and
                // both escape to the adapter's catch.
                this.rid = jsonReader.nextInt();
            } else if ("nickName".equalsIgnoreCase(nextName)) {
                this.nickName = jsonReader.nextString();
            } else if ("avatar".equalsIgnoreCase(nextName)) {
                this.avatar = jsonReader.nextString();
            } else if ("big_avatar".equalsIgnoreCase(nextName)) {
                this.originAvatar = jsonReader.nextString();
            } else if ("gender".equalsIgnoreCase(nextName)) {
                this.gender = jsonReader.nextInt();
            } else if ("birthday".equalsIgnoreCase(nextName)) {
                this.birthday = jsonReader.nextString();
            } else if ("level".equalsIgnoreCase(nextName)) {
                this.level = jsonReader.nextInt();
            } else if ("is_following".equalsIgnoreCase(nextName)) {
                this.isFollow = jsonReader.nextInt();
            } else if ("followers_total".equalsIgnoreCase(nextName)) {
                // followers_total is kept as a string, and nextString also takes a bare number,
                // turning 120 into "120".
                this.followNum = jsonReader.nextString();
            } else if ("identity".equalsIgnoreCase(nextName)) {
                // The top-level identity and sp_identity are stored apart from the same keys
                // inside auth_role and user_role.
                this.identity = jsonReader.nextInt();
            } else if ("sp_identity".equalsIgnoreCase(nextName)) {
                this.spIdentity = jsonReader.nextInt();
            } else if ("is_room_admin".equalsIgnoreCase(nextName)) {
                this.isRoomAdmin = jsonReader.nextInt();
            } else if ("is_forbid_voice".equalsIgnoreCase(nextName)) {
                this.isForbidVoice = jsonReader.nextInt();
            } else if ("is_forbid_barrage".equalsIgnoreCase(nextName)) {
                this.isForbidBarrage = jsonReader.nextInt();
            } else if ("auth_role".equalsIgnoreCase(nextName)) {
                // The role object is read in place, and a JSON null here fails in beginObject.
                this.authRole.read(jsonReader);
            } else if ("user_role".equalsIgnoreCase(nextName)) {
                this.userRole.read(jsonReader);
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }
    /**
     * Holds only identity and sp_identity, and other role keys are skipped.
     */
    public class RoleInfo {
        public int identity = 0;
        public int spIdentity = 0;

        public void read(JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String subKey = jsonReader.nextName();
                if ("identity".equalsIgnoreCase(subKey)) {
                    this.identity = jsonReader.nextInt();
                } else if ("sp_identity".equalsIgnoreCase(subKey)) {
                    this.spIdentity = jsonReader.nextInt();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
    }

}
