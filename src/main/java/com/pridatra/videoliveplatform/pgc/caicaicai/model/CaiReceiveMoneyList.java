/*
 * Parses the hongbao list reply, one object whose expired key holds a single item and whose remain
 * key holds an array of items. Each item reads its own fields and a nested list of users. Remain
 * items that pass isValid are kept and sorted by prize, largest first. Parsing leaves the
 * canReceive and received flags false, and markReceived flips them.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.pgc.caicaicai.adapter.RankTypeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(RankTypeAdapter.class)
public class CaiReceiveMoneyList implements IDataInfo {
    public List<CaiReceiveMoneyItem> remainList = new ArrayList<>();
    public CaiReceiveMoneyItem expiredItem = new CaiReceiveMoneyItem();

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("expired".equalsIgnoreCase(name)) {
                // The style is set before read, so the item counts as expired unless its JSON
                // object carries a style key that overwrites it.
                expiredItem.style = "expired";
                expiredItem.read(reader);
            } else if ("remain".equalsIgnoreCase(name)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    CaiReceiveMoneyItem item = new CaiReceiveMoneyItem();
                    item.read(reader);
                    // Invalid entries are still fully consumed by read, so dropping them leaves
                    // the reader aligned.
                    if (item.isValid()) {
                        remainList.add(item);
                    }
                }
                reader.endArray();
                // compareTo orders by descending prize, so prizes 5, 20 and 12 come out as 20, 12,
                // 5.
                Collections.sort(remainList);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * A raw Comparable: compareTo casts its argument to this item type and delegates to
     * compareByPrize.
     */
    public static class CaiReceiveMoneyItem implements Comparable, IDataInfo {
        public String hbId = ""; // 红包id
        public String style = ""; // 红包状态
        public double prize = 0; // 用于排序
        public String prizeFormat = "";
        public String endtimeFormat = "";
        public String num = "";
        public String title = "";
        public String description = "";
        public String listCount = "";
        public boolean canReceive = false;
        public boolean received = false;
        public List<CaiHongbaoUser> members = new ArrayList<>(); // 用户列表

        @Override
        public int compareTo(@NonNull Object o) {
            CaiReceiveMoneyItem dst = (CaiReceiveMoneyItem) o;
            return this.compareByPrize(dst);
        }

        /**
         * Requires a positive prize and a style of exactly "2", "3", "4", "5" or "expired". An
         * item with prize 8 and style "1" is rejected.
         */
        public boolean isValid() {
            return prize > 0 && (style.equals("2") || style.equals("3") || style.equals("4") || style.equals("5") || style.equals("expired"));
        }

        public boolean isExpired() {
            return style.equalsIgnoreCase("expired");
        }

        /**
         * Parsing sets neither flag, so only this call marks the item as received and no longer
         * receivable.
         */
        public void markReceived() {
            canReceive = false;
            received = true;
        }

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("style".equalsIgnoreCase(name)) {
                    style = reader.nextString();
                } else if ("prize".equalsIgnoreCase(name) && reader.peek() == JsonToken.NUMBER) {
                    prize = reader.nextDouble();
                } else if ("list_count".equalsIgnoreCase(name)) {
                    listCount = reader.nextString();
                } else if ("hb_id".equalsIgnoreCase(name)) {
                    hbId = reader.nextString();
                } else if ("prize_format".equalsIgnoreCase(name)) {
                    prizeFormat = reader.nextString();
                } else if ("endtime_format".equalsIgnoreCase(name)) {
                    endtimeFormat = reader.nextString();
                } else if ("num".equalsIgnoreCase(name)) {
                    num = reader.nextString();
                } else if ("title".equalsIgnoreCase(name)) {
                    title = reader.nextString();
                } else if ("description".equalsIgnoreCase(name)) {
                    description = reader.nextString();
                } else if ("list".equalsIgnoreCase(name)) {
                    // Each user object in list is appended to members in array order.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        CaiHongbaoUser user = new CaiHongbaoUser();
                        user.read(reader);
                        members.add(user);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        /**
         * The arguments are swapped relative to comparing this to dst, so a larger prize sorts
         * first. This 5 against dst 20 gives a positive result.
         */
        public int compareByPrize(@NonNull CaiReceiveMoneyItem dst) {
            return Double.compare(dst.prize, this.prize);
        }
    }

    /**
     * One user in an item's list, with nickName and avatar read case-insensitively and other keys
     * skipped.
     */
    public static class CaiHongbaoUser implements IDataInfo {
        public String nickName = "";
        public String avatar = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("nickName".equalsIgnoreCase(name)) {
                    nickName = reader.nextString();
                } else if ("avatar".equalsIgnoreCase(name)) {
                    avatar = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }
}
