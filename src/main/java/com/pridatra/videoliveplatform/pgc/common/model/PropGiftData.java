/*
 * Reads a gift list payload into the inherited PropInfo fields. Items are appended to allData and
 * count is stored in dataNum. Each item goes through PropGiftItem.read, which fills the inherited
 * PropData fields. That method also builds two parallel pack lists from ext.package: one in the
 * panel's GiftPackItem shape and one as PropPack. Prices keep both their raw text and a display
 * form that has the currency suffix from appendCurrencyUnit. An item that fails to parse is
 * dropped, and the rest of the array is still read.
 */
package com.pridatra.videoliveplatform.pgc.common.model;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.pgc.common.model.adapter.PkInfoAdapter;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(PkInfoAdapter.class)
public class PropGiftData extends PropInfo {

    public PropGiftData() {
    }

    /**
     * Returns the input unchanged when it is null or empty, or when it already contains the suffix
     * anywhere. Otherwise it appends the suffix, so "100" becomes "100" plus the suffix, and
     * calling the method again on that result changes nothing.
     */
    public static String appendCurrencyUnit(String price) {
        if (!TextUtils.isEmpty(price) && price.indexOf("猫币") == -1) {
            price = price + "猫币";
        }
        return price;
    }

    @Override
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("items".equalsIgnoreCase(name)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    PropGiftItem data = new PropGiftItem();
                    // Each item is taken whole before it is read, so an item that throws is left
                    // out and the reader stays on the next item.
                    JsonElement item = new JsonParser().parse(reader);
                    try {
                        // This reader is not set lenient, unlike the one in GiftListData, so items
                        // are parsed strictly.
                        data.read(new JsonReader(new StringReader(item.toString())));
                    } catch (Exception e) {
                        continue;
                    }
                    // Only items that parsed fully reach allData. Entries are appended, not
                    // replacing earlier ones.
                    this.allData.add(data);
                }
                reader.endArray();
            } else if ("count".equalsIgnoreCase(name)) {
                try {
                    // For non-integer text such as "12a" or "1.5", nextInt throws
                    // NumberFormatException and leaves the value unconsumed. skipValue then drops
                    // it, and dataNum keeps its earlier value.
                    this.dataNum = reader.nextInt();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    reader.skipValue();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public static class PropGiftItem extends PropData implements IDataInfo {
        public boolean isFree;
        public boolean isPacked;
        public String pkgMessage;
        /**
         * The panel-shaped pack options, filled from ext.package. GiftListData uses the size of
         * this list to choose its default gift.
         */
        public List<GiftPanelData.GiftPackItem> packs;

        public PropGiftItem() {
            this.isFree = false;
            this.isPacked = false;
            this.pkgMessage = "";
            this.packs = new ArrayList();
        }

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("id".equalsIgnoreCase(strName)) {
                    this.gid = reader.nextString();
                } else if ("name".equalsIgnoreCase(strName)) {
                    this.name = reader.nextString();
                } else if ("pic".equalsIgnoreCase(strName)) {
                    // Only the mobile block inside pic is used, and its icon, effect and ext go
                    // into img.
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String type = reader.nextName();
                        if ("mobile".equalsIgnoreCase(type)) {
                            reader.beginObject();
                            while (reader.hasNext()) {
                                String key = reader.nextName();
                                if ("icon".equalsIgnoreCase(key)) {
                                    this.img.icon = reader.nextString();
                                } else if ("effect".equalsIgnoreCase(key)) {
                                    this.img.effect = reader.nextString();
                                } else if ("ext".equalsIgnoreCase(key)) {
                                    this.img.ext = reader.nextString();
                                } else {
                                    reader.skipValue();
                                }
                            }
                            reader.endObject();
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                } else if ("price".equalsIgnoreCase(strName)) {
                    // The raw text goes into gprice and the display text into price. For example,
                    // "100" gives a gprice of "100" and a price with the currency suffix added. A
                    // value that already contains the suffix is stored unchanged in both.
                    String tmpprice = reader.nextString();
                    this.gprice = tmpprice;
                    this.price = PropGiftData.appendCurrencyUnit(tmpprice);
                } else if ("packPrice".equalsIgnoreCase(strName)) {
                    this.packPrice = reader.nextString();
                } else if ("position".equalsIgnoreCase(strName)) {
                    String position = reader.nextString();
                    // The raw position text is kept next to the flag that
                    // PropInfo.convertPositionFlag derives from it.
                    this.positionStr = position;
                    this.position = PropInfo.convertPositionFlag(position);
                } else if ("desc".equalsIgnoreCase(strName)) {
                    this.desc = reader.nextString();
                } else if ("pack".equalsIgnoreCase(strName)) {
                    this.pack = reader.nextString();
                } else if ("free".equalsIgnoreCase(strName)) {
                    this.free = reader.nextString();
                } else if ("count".equalsIgnoreCase(strName)) {
                    this.count = reader.nextString();
                } else if ("packMessage".equalsIgnoreCase(strName)) {
                    this.packMessage = reader.nextString();
                } else if ("ext".equalsIgnoreCase(strName)) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        if (reader.nextName().equalsIgnoreCase("package")) {
                            List<PropPack> tmpPack = new ArrayList();
                            reader.beginArray();
                            while (reader.hasNext()) {
                                // GiftPackItem is an inner class, so each pack needs an enclosing
                                // GiftPanelData instance to be created.
                                GiftPanelData.GiftPackItem packinfo = new GiftPanelData().new GiftPackItem();
                                PropPack prop_pack = new PropPack();
                                reader.beginObject();
                                while (reader.hasNext()) {
                                    String type2 = reader.nextName();
                                    // Each pack entry is mirrored into two objects. title goes to
                                    // packinfo.title and to prop_pack.message. num goes to
                                    // packinfo.num and to prop_pack.name. desc is kept only in
                                    // packinfo.
                                    if (type2.equalsIgnoreCase("title")) {
                                        packinfo.title = reader.nextString();
                                        prop_pack.message = packinfo.title;
                                    } else if (type2.equalsIgnoreCase("num")) {
                                        packinfo.num = reader.nextString();
                                        prop_pack.name = packinfo.num;
                                    } else if (type2.equalsIgnoreCase("desc")) {
                                        packinfo.desc = reader.nextString();
                                    } else {
                                        reader.skipValue();
                                    }
                                }
                                reader.endObject();
                                // One entry is added per package object even when its keys are
                                // missing, so the two lists keep the same length and order.
                                this.packs.add(packinfo);
                                tmpPack.add(prop_pack);
                            }
                            reader.endArray();
                            // An empty package array leaves packList as it was, while packs just
                            // gains nothing.
                            if (tmpPack.size() > 0) {
                                this.packList = tmpPack;
                            }
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }
}
