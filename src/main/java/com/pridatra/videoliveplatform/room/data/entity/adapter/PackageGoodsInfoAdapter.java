/*
 * Deserializes a PackageGoodsInfo for Gson: read calls parse, which creates an empty instance and
 * lets it read from the stream.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;

import java.io.IOException;

public class PackageGoodsInfoAdapter extends TypeAdapter<PackageGoodsInfo> {
    @Override
    public void write(JsonWriter out, PackageGoodsInfo value) throws IOException {
        writeValue(out, value);
    }

    @Override
    public PackageGoodsInfo read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, PackageGoodsInfo value) throws IOException {

    }

    public PackageGoodsInfo parse(JsonReader reader) throws IOException {
        PackageGoodsInfo packageGoodsInfo = new PackageGoodsInfo();
        try {
            packageGoodsInfo.read(reader);
        } catch (Throwable t) {
            // Every Throwable from the entity's read ends here, Errors included: the trace is
            // printed and the partly read object is still returned, so such a failure never
            // reaches Gson.
            t.printStackTrace();
        }

        return packageGoodsInfo;
    }
}
