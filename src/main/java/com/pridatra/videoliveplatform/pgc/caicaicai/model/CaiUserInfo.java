/*
 * Holds the current user's profile and standing and formats three of its values for display, using
 * placeholders when a value is empty. read fills the fields from a Gson JsonReader, and the
 * JsonAdapter annotation names TipTypeAdapter for Gson. reset returns every field to its default.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.caicaicai.adapter.TipTypeAdapter;

import tv.panda.utils.NumberFormatUtils;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(TipTypeAdapter.class)
public class CaiUserInfo implements IDataInfo {
    public String uid = "";
    public String nick_name = "";
    public String avatar = "";
    public String incr_card = "";
    public String invite_code = "";
    public boolean is_invited = false;
    public String prize_format = "";
    public String rank = "";

    /**
     * An empty prize_format gives "-". Otherwise the value is inserted into the R.string.rmb
     * template with String.format.
     */
    public String formatPrize(Context context) {
        String prize = "-";
        if(TextUtils.isEmpty(prize_format) == false) {
            prize = String.format(context.getString(R.string.rmb), prize_format);
        }
        return prize;
    }
    public String formatIncrCard() {
        String incr = "-";
        if(TextUtils.isEmpty(incr_card) == false) {
            // A non-numeric value parses to -1, which is not above 999, so the raw text is shown.
            // For example, "1200" gives "999+", "42" gives "42" and "abc" gives "abc".
            int icard = NumberFormatUtils.parseIntOrDefault(incr_card, -1);
            if(icard > 999) {
                incr = "999+";
            } else {
                incr = incr_card;
            }
        }
        return incr;
    }

    public String formatRank(Context context) {
        String ranks = null;
        if (TextUtils.isEmpty(rank)) {
            // An empty rank still yields the full title string, with "-" in place of the number.
            ranks = String.format(context.getString(R.string.cai_rank_title), "-");
        } else {
            // A non-numeric value parses to 0, which fails the range check and shows "100+". For
            // example, "57" gives "57", while "150" and "0" both give "100+".
            int irank = NumberFormatUtils.parseIntOrDefault(rank, 0);
            String strRank = "100+";
            if (irank > 0 && irank <= 100) {
                strRank = rank;
            }
            ranks = String.format(context.getString(R.string.cai_rank_title), strRank);
        }
        return ranks;
    }
    /**
     * rank is cleared here along with the other fields.
     */
    public void reset() {
        uid = "";
        nick_name = "";
        avatar = "";
        incr_card = "";
        invite_code = "";
        is_invited = false;
        prize_format = "";
        rank = "";
    }


    @Override
    public void read(JsonReader reader) throws Exception {
        // Names are matched case-insensitively. The string fields have no null guard, so a JSON
        // null in any of them makes nextString throw.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("uid".equalsIgnoreCase(name)) {
                uid = reader.nextString();
            } else if ("nick_name".equalsIgnoreCase(name)) {
                nick_name = reader.nextString();
            } else if ("avatar".equalsIgnoreCase(name)) {
                avatar = reader.nextString();
            } else if ("incr_card".equalsIgnoreCase(name)) {
                incr_card = reader.nextString();
            } else if ("invite_code".equalsIgnoreCase(name)) {
                invite_code = reader.nextString();
            } else if ("is_invited".equalsIgnoreCase(name)) {
                // Only a real JSON boolean is taken. A string such as "1" is skipped, and
                // is_invited keeps its previous value.
                if (reader.peek() == JsonToken.BOOLEAN)
                    is_invited = reader.nextBoolean();
                else
                    reader.skipValue();
            } else if ("prize_format".equalsIgnoreCase(name)) {
                prize_format = reader.nextString();
            } else if ("rank".equalsIgnoreCase(name)) {
                rank = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
