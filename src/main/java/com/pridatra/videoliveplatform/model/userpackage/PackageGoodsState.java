/*
 * Holds total and use as strings, both starting empty, as an IDataInfo type.
 */
package com.pridatra.videoliveplatform.model.userpackage;

import com.google.gson.stream.JsonReader;

import tv.panda.videoliveplatform.model.IDataInfo;

public class PackageGoodsState implements IDataInfo {

    public String total = "";
    public String use = "";

    @Override
    public void read(JsonReader reader) throws Exception {

    }
}
