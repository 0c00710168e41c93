/*
 * Gson adapter for the nested FleetRedPacketsList.RedPacketsBean type; readBean creates a new
 * bean, lets it read the current JSON value by itself and returns it, and write forwards to
 * writeBean.
 */
package com.pridatra.videoliveplatform.fleet.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRedPacketsList;

import java.io.IOException;

public class RedPacketsBeanTypeAdapter extends TypeAdapter<FleetRedPacketsList.RedPacketsBean> {
    @Override
    public FleetRedPacketsList.RedPacketsBean read(JsonReader in) throws IOException {
        FleetRedPacketsList.RedPacketsBean json = readBean(in);
        return json;
    }

    @Override
    public void write(JsonWriter out, FleetRedPacketsList.RedPacketsBean value) throws IOException {
        writeBean(out, value);
    }

    public void writeBean(JsonWriter out, FleetRedPacketsList.RedPacketsBean bean) throws IOException {

    }

    public FleetRedPacketsList.RedPacketsBean readBean(JsonReader in) throws IOException {
        FleetRedPacketsList.RedPacketsBean bean = new FleetRedPacketsList.RedPacketsBean();
        try {
            bean.read(in);
        } catch (Exception e) {
            // Exceptions thrown while the bean reads are printed and not rethrown, so one
            // malformed entry yields a partly filled bean instead of aborting the read.
            e.printStackTrace();
        }
        return bean;
    }
}
