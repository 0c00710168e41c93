/*
 * Reads a payment's state, its description and the amount paid from one JSON object as plain
 * strings, skipping other keys. Fields for absent keys stay empty.
 */
package com.pridatra.videoliveplatform.hero.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.hero.data.adapter.HeroOrderInfoTypeAdapter;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 支付状态.
 */
@JsonAdapter(HeroOrderInfoTypeAdapter.class)
public class PayStateInfo implements IDataInfo {
    /**
     * 支付状态.
     */
    public String payState = "";

    public String payStateDesc = "";

    public String payAmount = "";

    public PayStateInfo() {
    }

    @Override
    public void read(JsonReader in) throws Exception {
        // No null check is made, so a JSON null under one of the three keys makes nextString throw
        // IllegalStateException.
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if ("pay_state".equals(name)) {
                payState = in.nextString();
            } else if ("pay_state_desc".equals(name)) {
                payStateDesc = in.nextString();
            } else if ("pay_amount".equals(name)) {
                payAmount = in.nextString();
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }
}
