/*
 * Gson type adapter for CaiBalanceInfo. Reading fills a new instance through its own read method,
 * while writing emits the preformatted prize and balance strings as one JSON object.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiBalanceInfo;

import java.io.IOException;

public class PrizeBalanceTypeAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readPrizeBalance(reader);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writePrizeBalance(out, (CaiBalanceInfo) value);
    }

    /**
     * Emits prize, total_balance and remain_balance in that order, each taken from the matching
     * Format field; value must not be null, since its fields are read directly.
     */
    public void writePrizeBalance(JsonWriter out, CaiBalanceInfo value)
            throws IOException {
        out.beginObject();
        out.name("prize");
        out.value(value.prizeFormat);
        out.name("total_balance");
        out.value(value.totalBalanceFormat);
        out.name("remain_balance");
        out.value(value.remainBalanceFormat);
        out.endObject();
    }

    public CaiBalanceInfo readPrizeBalance(JsonReader in)
            throws IOException {
        CaiBalanceInfo prizeBalance = new CaiBalanceInfo();
        // Any failure is printed and rethrown as an IOException, so a partly filled object is never
        // returned.
        try {
            prizeBalance.read(in);
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception, an IOException included, is wrapped in a new IOException, so
            // callers find the original only as its cause.
            throw new IOException(e);
        }
        return prizeBalance;
    }
}
