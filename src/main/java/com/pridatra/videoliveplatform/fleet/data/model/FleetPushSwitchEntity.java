/*
 * Parses a main boolean plus a switches array, then builds list: a synthetic parent entry for main
 * followed by the kept switches. When main is off, every child is forced off in both status and
 * preStatus before being added. list is built only after the whole object is read, so it reflects
 * main whatever the key order in the JSON.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetPushSwitchTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(FleetPushSwitchTypeAdapter.class)
public class FleetPushSwitchEntity implements Serializable, IDataInfo {

    public boolean main;
    /**
     * Holds only entries with a non-empty key. These are the same objects later added to list, so
     * a change made through either list shows in both.
     */
    public List<SwitchEntity> switches = new ArrayList<>();
    /**
     * Appended to and never cleared, so a second read on one instance adds another main entry and
     * repeats the children.
     */
    public List<SwitchEntity> list = new ArrayList<>();

    @Override
    public void read(JsonReader in) throws Exception {
        JsonToken token = in.peek();
        if (token == JsonToken.BEGIN_OBJECT) {
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                // Only a real boolean token is accepted here; a string such as "true" or a number
                // is skipped, and main stays false.
                if (name.equals("main") && in.peek() == JsonToken.BOOLEAN) {
                    this.main = in.nextBoolean();
                } else if (name.equals("switches") && in.peek() == JsonToken.BEGIN_ARRAY) {
                    in.beginArray();
                    while (in.hasNext()) {
                        SwitchEntity entity = new SwitchEntity();
                        entity.read(in);
                        if (!TextUtils.isEmpty(entity.key)) {
                            switches.add(entity);
                        }
                    }
                    in.endArray();
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
            // The parent entry uses key main, an empty name and the parsed main value. For
            // example, main false with two switches gives a list of size 3, all off.
            list.add(new SwitchEntity("main", "", main, true));
            if (main) {
                list.addAll(switches);
            } else {
                // With main off, any child read as on is turned off, and its preStatus is cleared
                // so it matches status.
                int len = switches.size();
                for (int i = 0; i < len; ++i) {
                    if (switches.get(i).status) {
                        switches.get(i).status = false;
                        switches.get(i).preStatus = false;
                    }
                }
                list.addAll(switches);
            }
        } else {
            // A non-object token such as null or an array is skipped whole, leaving main false and
            // both lists empty.
            in.skipValue();
        }
    }

    /**
     * An inner, non-static class, so each instance needs an enclosing FleetPushSwitchEntity; read
     * creates them through this.
     */
    public class SwitchEntity implements Serializable, IDataInfo {
        public String key = "";
        public String name = "";
        public boolean isParent = false;
        /**
         * Set to the same value as status whenever status is read or forced off, so it holds that
         * value even after status is later changed.
         */
        public boolean preStatus;
        public boolean status;

        public SwitchEntity() {
        }

        public SwitchEntity(String key, String name, boolean status, boolean isParent) {
            this.key = key;
            this.name = name;
            this.status = status;
            this.isParent = isParent;
        }

        @Override
        public void read(JsonReader in) throws Exception {
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                if (name.equals("key") && in.peek() != JsonToken.NULL) {
                    this.key = in.nextString();
                } else if (name.equals("name") && in.peek() != JsonToken.NULL) {
                    this.name = in.nextString();
                } else if (name.equals("status") && in.peek() == JsonToken.BOOLEAN) {
                    this.status = in.nextBoolean();
                    this.preStatus = status;
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
        }
    }
}
