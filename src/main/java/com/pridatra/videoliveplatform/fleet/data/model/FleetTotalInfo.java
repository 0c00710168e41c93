/*
 * Reads a total count from a JSON object and connects to Gson through its own nested TypeAdapter.
 * That adapter's read builds a fresh FleetTotalInfo and fills it through the model's read.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(FleetTotalInfo.FleetTotalInfoAdapter.class)
public class FleetTotalInfo implements IDataInfo {

    public int total;

    @Override
    public void read(JsonReader in) throws Exception {
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if ("total".equals(name)) {
                try {
                    // A non-integer string or a decimal throws NumberFormatException and is
                    // skipped, leaving total at 0. A null total makes nextInt throw
                    // IllegalStateException, which readValue catches.
                    this.total = in.nextInt();
                } catch (NumberFormatException e) {
                    in.skipValue();
                }
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }


    public static class FleetTotalInfoAdapter extends TypeAdapter {

        @Override
        public Object read(JsonReader in) throws IOException {
            return this.readValue(in);
        }

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            this.writeValue(out, (FleetTotalInfo) value);
        }

        public void writeValue(JsonWriter out, FleetTotalInfo value) throws IOException {

        }

        /**
         * Never returns null: any exception from read is printed and swallowed, so the caller gets
         * whatever was filled before the failure, such as total 0.
         */
        public FleetTotalInfo readValue(JsonReader in) throws IOException {
            FleetTotalInfo res = new FleetTotalInfo();
            try {
                res.read(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }
    }

}
