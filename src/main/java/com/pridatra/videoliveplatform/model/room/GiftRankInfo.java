/*
 * Parses a gift ranking response with two arrays, top10 and user_rank, into lists of GiftRankItem.
 * Each array element is parsed inline here, with the same seven keys GiftRankItem.read handles,
 * and then appended; other keys are skipped at both levels. The two loops differ only in the list
 * they fill.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.data.entity.adapter.GiftRankInfoAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(GiftRankInfoAdapter.class)
public class GiftRankInfo implements IDataInfo {

    /**
     * Both lists are only appended to, so reading twice into one instance adds up the entries of
     * both reads.
     */
    public List<GiftRankItem> top10 = new ArrayList<>();
    public List<GiftRankItem> user_rank = new ArrayList<>();

    public GiftRankInfo() {
    }

    @Override
    public void read(JsonReader in) throws IOException, IllegalStateException, NumberFormatException {
        in.beginObject();
        while (in.hasNext()) {
            String strName = in.nextName();
            // A null array goes to the final skipValue and leaves the list empty; a non-null value
            // that isn't an array makes beginArray throw.
            if ("top10".equals(strName) && in.peek() != JsonToken.NULL) {
                in.beginArray();
                // Every element in the array is added; nothing limits top10 to ten entries.
                while (in.hasNext()) {
                    in.beginObject();
                    GiftRankItem giftItem = new GiftRankItem();
                    while (in.hasNext()) {
                        String name_in_top10 = in.nextName();
                        // No value here is null-checked: a null uid, level, pos or spec makes
                        // nextInt throw, a null nickname or avatar makes nextString throw, and the
                        // exception leaves read. Keys match exactly, case included.
                        if ("uid".equals(name_in_top10)) {
                            giftItem.uid = in.nextInt();
                        } else if ("nickname".equals(name_in_top10)) {
                            giftItem.nickname = in.nextString();
                        } else if ("avatar".equals(name_in_top10)) {
                            giftItem.avatar = in.nextString();
                        } else if ("level".equals(name_in_top10)) {
                            giftItem.level = in.nextInt();
                        } else if ("score".equals(name_in_top10)) {
                            // score uses nextLong, so values past the int limit of 2147483647,
                            // such as 3000000000, still fit.
                            giftItem.score = in.nextLong();
                        } else if ("pos".equals(name_in_top10)) {
                            giftItem.pos = in.nextInt();
                        } else if ("spec".equals(name_in_top10)) {
                            giftItem.spec = in.nextInt();
                        } else {
                            in.skipValue();
                        }
                    }
                    top10.add(giftItem);
                    in.endObject();
                }
                in.endArray();

            } else if ("user_rank".equals(strName) && in.peek() != JsonToken.NULL) {
                // Handles each element the same way as top10 and appends it to user_rank.
                in.beginArray();
                while (in.hasNext()) {
                    in.beginObject();
                    GiftRankItem giftItem = new GiftRankItem();
                    while (in.hasNext()) {
                        String name_in_user = in.nextName();
                        if ("uid".equals(name_in_user)) {
                            giftItem.uid = in.nextInt();
                        } else if ("nickname".equals(name_in_user)) {
                            giftItem.nickname = in.nextString();
                        } else if ("avatar".equals(name_in_user)) {
                            giftItem.avatar = in.nextString();
                        } else if ("level".equals(name_in_user)) {
                            giftItem.level = in.nextInt();
                        } else if ("score".equals(name_in_user)) {
                            giftItem.score = in.nextLong();
                        } else if ("pos".equals(name_in_user)) {
                            giftItem.pos = in.nextInt();
                        } else if ("spec".equals(name_in_user)) {
                            giftItem.spec = in.nextInt();
                        } else {
                            in.skipValue();
                        }
                    }
                    user_rank.add(giftItem);
                    in.endObject();
                }
                in.endArray();

            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }
}
