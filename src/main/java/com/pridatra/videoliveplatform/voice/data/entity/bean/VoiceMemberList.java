/*
 * Parses a JSON object's "lists" array into VoiceMember rows, which follow the IExpandable item
 * contract. The outer read creates one member per array element and passes the object to it.
 * Members read numeric fields with nextInt and text with nextString, skipping unknown keys. Each
 * member is a flat row: it never reports itself expanded, ignores setExpanded, has no sub-items
 * and sits at level 0.
 */
package com.pridatra.videoliveplatform.voice.data.entity.bean;

import com.chad.library.adapter.base.entity.IExpandable;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.voice.data.entity.adapter.VoiceMemberListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(VoiceMemberListAdapter.class)
public class VoiceMemberList {

    /*房间成员列表项*/
    public class VoiceMember implements IExpandable {

        public String nickName = "";
        public int level = 0;
        public String image = "";
        public int pos = 0;
        public int flag = 0;
        public int rid = 0;
        public int status = 0;
        public int mute = 0;

        public void read(JsonReader reader) throws IOException {
            // nextInt accepts a number or a numeric string such as "7" but throws
            // NumberFormatException for other text. A malformed rid or level therefore ends the
            // whole list parse.
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("rid")) {
                    rid = reader.nextInt();
                } else if (name.equalsIgnoreCase("nickName")) {
                    nickName = reader.nextString();
                } else if (name.equalsIgnoreCase("image")) {
                    image = reader.nextString();
                } else if (name.equalsIgnoreCase("pos")) {
                    pos = reader.nextInt();
                } else if (name.equalsIgnoreCase("flag")) {
                    flag = reader.nextInt();
                } else if (name.equalsIgnoreCase("level")) {
                    level = reader.nextInt();
                } else if (name.equalsIgnoreCase("status")) {
                    status = reader.nextInt();
                } else if (name.equalsIgnoreCase("mute")) {
                    mute = reader.nextInt();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        @Override
        public boolean isExpanded() {
            return false;
        }

        @Override
        public void setExpanded(boolean expanded) {

        }

        @Override
        public List getSubItems() {
            return null;
        }

        @Override
        public int getLevel() {
            return 0;
        }
    }

    public List<VoiceMember> members = new ArrayList<>();

    /**
     * Appends to members without clearing, so repeated reads add up.
     */
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String objName = reader.nextName();
            if ("lists".equalsIgnoreCase(objName)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    VoiceMember member = new VoiceMember();
                    member.read(reader);
                    members.add(member);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
