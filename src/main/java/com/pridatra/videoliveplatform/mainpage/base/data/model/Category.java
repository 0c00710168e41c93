/*
 * Models one category tab from the top navigation feed. read fills it from a JSON object, and
 * isValid decides whether CategoryList keeps it. getPageReferer builds a tab-ename-ctype string,
 * which also serves as its compound stat. Most values live in fields inherited from
 * ColumnLiveItemInfoNew.Data; tab, pagereferer and h5gid are added here.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.model;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.base.stat.CompoundStat;
import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfoNew;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

public class Category extends ColumnLiveItemInfoNew.Data implements CompoundStat, Serializable, IDataInfo {
    public String tab = "";
    public String pagereferer = "";
    public String h5gid = "";

    /**
     * Sets the inherited string fields to empty and liveswitch to "0", so a category read from
     * JSON starts from known values for any keys the payload leaves out. cname is not set here.
     */
    public Category() {
        tab = "";
        ename = "";
        ctype = "";
        liveswitch = "0";
        url = "";
        is_default = "";
        color = "";
    }

    /**
     * Only these four fields are set; the others keep their initial values.
     */
    public Category(String tab, String ename, String ctype, String liveswitch) {
        this.tab = tab;
        this.ename = ename;
        this.ctype = ctype;
        this.liveswitch = liveswitch;
    }

    @Override public void read(JsonReader jsonReader) throws Exception {
        String name;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            name = jsonReader.nextName();
            // Each branch takes its key only when JsonReaderHelper.isKeyMatchedNotNull accepts the
            // key and its value. Every other entry, unknown keys included, is skipped, so
            // endObject finds the closing brace.
            if (JsonReaderHelper.isKeyMatchedNotNull("ename", name, jsonReader)) {
                ename = jsonReader.nextString();

            } else if (JsonReaderHelper.isKeyMatchedNotNull("cname", name, jsonReader)) {
                cname = jsonReader.nextString();

            } else if (JsonReaderHelper.isKeyMatchedNotNull("ctype", name, jsonReader)) {
                ctype = jsonReader.nextString();

            } else if (JsonReaderHelper.isKeyMatchedNotNull("is_default", name, jsonReader)) {
                is_default = jsonReader.nextString();

            } else if (JsonReaderHelper.isKeyMatchedNotNull("url", name, jsonReader)) {
                url = jsonReader.nextString();

            } else if (JsonReaderHelper.isKeyMatchedNotNull("liveswitch", name, jsonReader)) {
                liveswitch = jsonReader.nextString();

            } else if (JsonReaderHelper.isKeyMatchedNotNull("tab", name, jsonReader)) {
                tab = jsonReader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("h5gid", name, jsonReader)) {
                h5gid = jsonReader.nextString();

            } else if (JsonReaderHelper.isKeyMatchedNotNull("color", name, jsonReader)) {
                color = jsonReader.nextString();

            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }

    @Override
    public boolean isValid() {
        // Only a fixed set of ctype values is accepted, matched case-insensitively, and voice_chat
        // also needs a non-empty ename and cname. Examples: ctype "GameCate" passes, ctype
        // "voice_chat" with cname "" fails, and a null ctype fails every check.
        return "follow".equalsIgnoreCase(ctype)
                || "recommendcate".equalsIgnoreCase(ctype)
                || "allvideo".equalsIgnoreCase(ctype)
                || "gamecate".equalsIgnoreCase(ctype)
                || "highenergycate".equalsIgnoreCase(ctype)
                || "discovercate".equalsIgnoreCase(ctype)
                || "xingyan".equalsIgnoreCase(ctype)
                || "xingxiu".equalsIgnoreCase(ctype)
                || "nearbycate".equalsIgnoreCase(ctype)
                || "juniorcate".equalsIgnoreCase(ctype)
                || "livecate".equalsIgnoreCase(ctype)
                || "topcate".equalsIgnoreCase(ctype)
                || "pgccate".equalsIgnoreCase(ctype)
                || "H5".equalsIgnoreCase(ctype)
                || ("voice_chat".equalsIgnoreCase(ctype)
                && !TextUtils.isEmpty(ename)
                && !TextUtils.isEmpty(cname));
    }

    @Override public String getCompoundStatString() {
        return getPageReferer();
    }

    @Override
    public String getH5gid() {
        return h5gid;
    }

    /**
     * The string is built once and cached in pagereferer. For example, tab "home", ename "lol" and
     * ctype "gamecate" give "home-lol-gamecate". Later changes to those three fields do not alter
     * the cached value, and a non-empty pagereferer set beforehand is returned as it is.
     */
    public String getPageReferer() {
        if (TextUtils.isEmpty(pagereferer)) {
            StringBuilder sb = new StringBuilder(tab);
            sb.append("-").append(ename).append("-").append(ctype);
            pagereferer = sb.toString();
        }
        return pagereferer;
    }
}
