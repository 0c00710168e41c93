/*
 * Reads a JSON array of strings into allData, appending to what it already holds; read never sets
 * dataNum, and an element that is not a string or number throws out of it.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

public class BambooListInfo implements IDataInfo {

    public int dataNum = 0;
    public List<String> allData = new ArrayList<String>();

    @Override
    public void read(JsonReader reader) throws IOException {

        reader.beginArray();
        while (reader.hasNext()) {
            String strValue = reader.nextString();
            allData.add(strValue);
        }
        reader.endArray();
    }
}
