/*
 * Holds one parsed result with status, user and skill fields plus a nested Other block, filled by
 * read from a JSON object with case-insensitive keys. Each key is read only when its value is not
 * JSON null; nulls and unknown keys go to skipValue and leave the field defaults in place. The
 * @JsonAdapter annotation makes Gson use UseSkillInfoDataAdapter for this type.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.data.entity.adapter.UseSkillInfoDataAdapter;

import java.io.IOException;

import tv.panda.account.util.VipCateResolver;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(UseSkillInfoDataAdapter.class)
public class UseSkillInfoData {


    public boolean status;
    public int tykjExpir = 0;
    public String nick_name = "";
    public String skill_ename = "";
    public int vip_cate = 0;
    public int vip_level = 0;
    public Other other = new Other();
    public String skip_url = "";

    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            // nextBoolean needs a literal true or false; any other token type throws, and because
            // this branch has no catch, the exception leaves read.
            if ("status".equalsIgnoreCase(key) && reader.peek() != JsonToken.NULL) {
                status = reader.nextBoolean();
            }else if ("tykjExpir".equalsIgnoreCase(key) && reader.peek() != JsonToken.NULL) {
                tykjExpir = reader.nextInt();
            }else if ("nick_name".equalsIgnoreCase(key) && reader.peek() != JsonToken.NULL) {
                nick_name = reader.nextString();
            }else if ("skill_ename".equalsIgnoreCase(key) && reader.peek() != JsonToken.NULL) {
                skill_ename = reader.nextString();
            }else if ("vip_cate".equalsIgnoreCase(key) && reader.peek() != JsonToken.NULL) {
                // vip_cate arrives as a string and is stored as the int that
                // VipCateResolver.resolveCate returns for it.
                String cate = reader.nextString();
                vip_cate = VipCateResolver.resolveCate(cate);
            }else if ("vip_level".equalsIgnoreCase(key) && reader.peek() != JsonToken.NULL) {
                vip_level = reader.nextInt();
            }else if ("other".equalsIgnoreCase(key) && reader.peek() != JsonToken.NULL) {
                // Each "other" key replaces the previous block with a fresh Other. If its read
                // throws, the trace is printed and the new instance keeps whatever fields were set
                // before the failure.
                other = new UseSkillInfoData.Other();
                try {
                    other.read(reader);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Non-static inner class, so each instance needs an enclosing UseSkillInfoData. Its read
     * follows the same null-skip pattern, with expire and reset_time read as longs.
     */
    public class Other implements IDataInfo{
        public String exp = "";
        public long expire = 0;
        public int type = 0;
        public long reset_time = 0;

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                if ("exp".equalsIgnoreCase(key) && reader.peek() != JsonToken.NULL) {
                    exp = reader.nextString();
                }else if ("expire".equalsIgnoreCase(key) && reader.peek() != JsonToken.NULL) {
                    expire = reader.nextLong();
                }else if ("type".equalsIgnoreCase(key) && reader.peek() != JsonToken.NULL) {
                    type = reader.nextInt();
                }else if ("reset_time".equalsIgnoreCase(key) && reader.peek() != JsonToken.NULL) {
                    reset_time = reader.nextLong();
                }else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }
}
