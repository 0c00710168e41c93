/*
 * Parses a mic queue response: the "items" array becomes VoiceQueueItem rows, and "total", "max"
 * and "notice" fill the scalar fields. Each row reads its own array element. Like the member rows,
 * it implements IExpandable as a flat item that is never expanded and has no sub-items. Keys match
 * case-insensitively, and unknown ones are skipped at both levels.
 */
package com.pridatra.videoliveplatform.voice.data.entity.bean;

import com.chad.library.adapter.base.entity.IExpandable;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.voice.data.entity.adapter.VoiceQueueListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(VoiceQueueListAdapter.class)
public class VoiceQueueList {

    /*排麦队列项*/
    public class VoiceQueueItem implements IExpandable {
        public int rid = 0;
        public String nickName = "";
        public String image = "";
        public int level = 0;

        public void read(JsonReader reader) throws IOException {
            reader.beginObject();
            while (reader.hasNext()) {
                String itemName = reader.nextName();
                if (itemName.equalsIgnoreCase("rid")) {
                    rid = reader.nextInt();
                } else if (itemName.equalsIgnoreCase("nickName")) {
                    nickName = reader.nextString();
                } else if (itemName.equalsIgnoreCase("image")) {
                    image = reader.nextString();
                } else if (itemName.equalsIgnoreCase("level")) {
                    level = reader.nextInt();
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

    public List<VoiceQueueItem> items = new ArrayList<>();
    /**
     * total and max are stored as the server sends them; nothing ties them to items.size(), so
     * total may differ from the number of parsed rows.
     */
    public int total = 0;
    public int max = 0;
    public String notice = "";


    /**
     * Appends to items without clearing, so a second read adds rows after the first, while the
     * scalars take the newest values.
     */
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String objName = reader.nextName();
            if ("items".equalsIgnoreCase(objName)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    VoiceQueueItem queueItem = new VoiceQueueItem();
                    queueItem.read(reader);
                    items.add(queueItem);
                }
                reader.endArray();
            } else if ("total".equalsIgnoreCase(objName)) {
                total = reader.nextInt();
            } else if ("max".equalsIgnoreCase(objName)) {
                max = reader.nextInt();
            } else if ("notice".equalsIgnoreCase(objName)) {
                notice = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
