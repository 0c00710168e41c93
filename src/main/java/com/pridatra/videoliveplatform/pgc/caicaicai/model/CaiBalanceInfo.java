/*
 * Carries three text fields, prize_format, total_balance_format and remain_balance_format, read
 * from one JSON object by the IDataInfo read method. Any field absent from the payload stays
 * empty.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.pgc.caicaicai.adapter.PrizeBalanceTypeAdapter;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(PrizeBalanceTypeAdapter.class)
public class CaiBalanceInfo implements IDataInfo {
    public String prizeFormat = "";
    public String totalBalanceFormat = "";
    public String remainBalanceFormat = "";

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A JSON null fails the peek test, so skipValue consumes it and the field keeps its
            // empty default.
            if ("prize_format".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                this.prizeFormat = reader.nextString();
            } else if ("total_balance_format".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                this.totalBalanceFormat = reader.nextString();
            } else if ("remain_balance_format".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                this.remainBalanceFormat = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
