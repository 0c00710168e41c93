/*
 * Gson type adapter that reads a CaiReceiveMoneyList, the type whose items ResultDialogFactory
 * turns into dialogs, by filling a new list through its read method.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiReceiveMoneyList;

import java.io.IOException;

public class RankTypeAdapter extends TypeAdapter{

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readReceiveMoneyList(reader);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeReceiveMoneyList(out, (CaiReceiveMoneyList) value);
    }

    public void writeReceiveMoneyList(JsonWriter out, CaiReceiveMoneyList value)
            throws IOException {

    }

    public CaiReceiveMoneyList readReceiveMoneyList(JsonReader in)
            throws IOException {
        CaiReceiveMoneyList receiveMoneyList = new CaiReceiveMoneyList();
        // Any failure is printed and rethrown as an IOException, so malformed input never
        // yields a partly filled list.
        try {
            receiveMoneyList.read(in);
        } catch (Exception e) {
            e.printStackTrace();
            // Even an IOException from read is wrapped again, so the real failure sits one level
            // down as the cause; the printed stack trace is the only log of it here.
            throw new IOException(e);
        }
        return receiveMoneyList;
    }
}
