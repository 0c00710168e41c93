/*
 * Holds three definition flags read from JSON and encodes them as a three-character string in HD,
 * OD, SD order.
 */
package com.pridatra.videoliveplatform.model.list;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import tv.panda.videoliveplatform.model.IDataInfo;

public class DefinitionOption implements IDataInfo {
    public String HD = "";
    public String OD = "";
    public String SD = "";

    public boolean hasData() {
        // True only if every flag is exactly "0" or "1"; an unset key keeps its empty default and
        // so makes this false.
        if (("0".equals(HD) || "1".equals(HD)) && ("0".equals(OD) || "1".equals(OD))
                && ("0".equals(SD) || "1".equals(SD))) {
            return true;
        }
        return false;
    }

    public String toParamString() {
        StringBuilder s = new StringBuilder("");
        // Any value other than "1" encodes as "0"; for example, HD "1", OD "" and SD "1" give
        // "101".
        s.append("1".equals(HD) ? "1" : "0");
        s.append("1".equals(OD) ? "1" : "0");
        s.append("1".equals(SD) ? "1" : "0");
        return s.toString();
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String itemName = reader.nextName();
            if (JsonReaderHelper.isKeyMatchedNotNull("HD", itemName, reader)) {
                HD = reader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("OD", itemName, reader)) {
                OD = reader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("SD", itemName, reader)) {
                SD = reader.nextString();
            } else {
                // Keys the helper does not match fall through here and are skipped whole, keeping
                // the reader aligned.
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
