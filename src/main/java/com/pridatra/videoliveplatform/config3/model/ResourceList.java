/*
 * Parses a JSON object into a list of downloadable resources, each with a url and an md5 value,
 * keeping only items where both are non-empty. Top-level fields other than items are skipped. A
 * value that is not an object is skipped whole and leaves the list empty.
 */
package com.pridatra.videoliveplatform.config3.model;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.json.adapter.ItemListAdapter;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.util.ArrayList;

import tv.panda.core.mvp.model.ItemList;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(ItemListAdapter.class)
public class ResourceList extends ItemList<ResourceList.ResourceItem> implements IDataInfo {
    public ResourceList() {
        // The 3 is only an initial capacity; the list grows as items are read.
        this.items = new ArrayList<ResourceItem>(3);
    }

    @Override
    public void read(JsonReader jr) throws Exception {
        if (JsonReaderHelper.isBeginObject(jr)) {
            jr.beginObject();
            while (jr.hasNext()) {
                String name = jr.nextName();
                if ("items".equals(name)) {
                    jr.beginArray();
                    while (jr.hasNext()) {
                        ResourceItem p = new ResourceItem();
                        p.read(jr);
                        // An invalid item has already been read in full, so dropping it leaves the
                        // reader at the next array element.
                        if (p.isValid()) {
                            this.items.add(p);
                        }
                    }
                    jr.endArray();
                } else {
                    jr.skipValue();
                }
            }
            jr.endObject();
            return;
        }
        jr.skipValue();
    }

    public static class ResourceItem implements IDataInfo {
        public String url = "";
        public String md5 = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            // Expects each array element to be an object; any other token makes beginObject throw
            // and ends the whole read.
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("url".equals(strName)) {
                    this.url = reader.nextString();
                } else if ("md5".equals(strName)) {
                    this.md5 = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        /**
         * Equality rests on md5 alone, so two items with the same md5 and different urls are
         * equal. A null md5 on either side makes items unequal unless they are the same instance.
         */
        @Override
        public boolean equals(Object o) {
            boolean result = true;
            if (this != o) {
                if (o == null || getClass() != o.getClass()) {
                    result = false;
                } else {
                    ResourceItem other = (ResourceItem) o;
                    if (this.md5 == null || other.md5 == null) {
                        result = false;
                    } else {
                        result = this.md5.equals(other.md5);
                    }
                }
            }
            return result;
        }

        public boolean isValid() {
            return !TextUtils.isEmpty(this.url) && !TextUtils.isEmpty(this.md5);
        }
    }
}
