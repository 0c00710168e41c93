/*
 * Subclass whose read parses a gift pack record, filling the bambooPropData field's gid, pack and
 * packMessage from a streaming JsonReader. Other keys are skipped, and the parent's read is not
 * called, so only these three keys are consumed.
 */
package com.pridatra.videoliveplatform.model.gift;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.model.room.BambooListInfo;
import com.pridatra.videoliveplatform.model.room.BambooPropData;

import java.io.IOException;

public class BambooListInfoPack extends BambooListInfo{
	/** 礼物 */
	public BambooPropData bambooPropData = new BambooPropData();

    @Override
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            BambooPropData bambooPropData = new BambooPropData();

            String key = reader.nextName();
            if ("gid".equalsIgnoreCase(key)) {
                // Qualifying with this makes the value land on the field rather than on the
                // same-named local declared at the top of each iteration.
                this.bambooPropData.gid = reader.nextString();
            } else if ("pack".equalsIgnoreCase(key)) {
                this.bambooPropData.pack =  reader.nextString();
            } else if ("packMessage".equalsIgnoreCase(key)) {
                this.bambooPropData.packMessage =  reader.nextString();
            } else {
                // Skipping unknown values keeps the reader aligned so the next nextName sees a
                // key.
                reader.skipValue();
            }
        }
        reader.endObject();
    }

}
