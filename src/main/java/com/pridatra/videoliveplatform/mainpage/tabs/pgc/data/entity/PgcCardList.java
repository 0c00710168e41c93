/*
 * Parses the card response into CardInfo2 cards, each holding SliderItem entries, by streaming
 * through Gson's JsonReader. read walks the top-level object and descends only into the "list"
 * array, handing each element to readCard, which in turn hands each "items" element to
 * SliderItem.read. Keys match case-insensitively, unknown keys are skipped value and all, and
 * absent fields keep their defaults.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.typeadapter.PgcLiveListTypeAdapter;
import com.pridatra.videoliveplatform.model.list.SliderNaviItemInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * Gson reads and writes this type through PgcLiveListTypeAdapter rather than by reflection.
 */
@JsonAdapter(PgcLiveListTypeAdapter.class)
public class PgcCardList implements ListModel2<PgcCardList.CardInfo2>, IDataInfo {

    /**
     * read appends to this list, so one instance parsed twice would hold the cards of both
     * responses.
     */
    public List<CardInfo2> cards = new ArrayList<>();

    @Override
    public void read(JsonReader in) throws IOException {
        in.beginObject();
        while (in.hasNext()) {
            // nextName is consumed first, so a "list" key whose value is JSON null falls to the
            // else branch; skipValue then consumes the null and cards stays empty.
            if (in.nextName().equalsIgnoreCase("list") && in.peek() != JsonToken.NULL) {
                in.beginArray();
                while (in.hasNext()) {
                    CardInfo2 data = new CardInfo2();
                    data.readCard(in);
                    cards.add(data);
                }
                in.endArray();
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }


    @Override
    public List<CardInfo2> getListData() {
        return cards;
    }

    public int getCount() {
        return cards.size();
    }


    public static class CardInfo2 {
        public String cardTitle = "";
        public String cardType = "";
        public String qcmsId = "";
        public boolean hasMore = false;
        public String cate = "";
        public String showCount = "";
        /**
         * Used when a card carries no ratio key.
         */
        public String ratio = "0.32";
        public List<SliderItem> items = new ArrayList<>();

        /**
         * Reads one card object and expects the reader at its opening brace. nextString also
         * accepts a JSON number and returns its text, but a JSON null in a string field, or a
         * hasMore that is not a boolean, makes the reader throw.
         */
        public void readCard(JsonReader in) throws IOException {
            in.beginObject();
            while (in.hasNext()) {
                String name_in_data = in.nextName();
                if (name_in_data.equalsIgnoreCase("card_title")) {
                    this.cardTitle = in.nextString();
                } else if (name_in_data.equalsIgnoreCase("card_type")) {
                    this.cardType = in.nextString();
                } else if (name_in_data.equalsIgnoreCase("qcmsdid")) {
                    this.qcmsId = in.nextString();
                } else if (name_in_data.equalsIgnoreCase("hasMore")) {
                    this.hasMore = in.nextBoolean();
                } else if (name_in_data.equalsIgnoreCase("cate")) {
                    this.cate = in.nextString();
                } else if (name_in_data.equalsIgnoreCase("showCount")) {
                    this.showCount = in.nextString();
                } else if (name_in_data.equalsIgnoreCase("ratio")) {
                    this.ratio = in.nextString();
                } else if ("items".equalsIgnoreCase(name_in_data) && in.peek() != JsonToken.NULL) {
                    in.beginArray();
                    while (in.hasNext()) {
                        SliderItem item = new SliderItem();
                        item.read(in);
                        items.add(item);
                    }
                    in.endArray();
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
        }
    }

    public static class SliderItem extends SliderNaviItemInfo {

        public String subtitle = "";
        public String cardId = "";
        public String icon = "";

        @Override
        public void read(JsonReader in) throws IOException {
            in.beginObject();
            while (in.hasNext()) {
                String name_in_data = in.nextName();
                if (name_in_data.equalsIgnoreCase("img")) {
                    this.img = in.nextString();
                } else if (name_in_data.equalsIgnoreCase("title")) {
                    this.title = in.nextString();
                } else if (name_in_data.equalsIgnoreCase("subtitle")) {
                    this.subtitle = in.nextString();
                } else if (name_in_data.equalsIgnoreCase("card_id")) {
                    this.cardId = in.nextString();
                } else if (name_in_data.equalsIgnoreCase("icon")) {
                    this.icon = in.nextString();
                } else if (name_in_data.equalsIgnoreCase("url")) {
                    // Any url key, even one with an empty string, also sets the inherited type to
                    // "4"; items without a url keep whatever type they had.
                    this.url = in.nextString();
                    this.type = "4";
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
        }

    }
}
