package com.pridatra.videoliveplatform.mainpage.skin.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.mainpage.skin.json.SkinInfoTypeAdapter;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * Gson routes this type through SkinInfoTypeAdapter, which calls read below, so field parsing
 * rules live here.
 */
@JsonAdapter(SkinInfoTypeAdapter.class)
public class SkinInfo implements IDataInfo {

    public long startTime=0;
    public long endTime=0;
    public String url="";
    public String md5="";


    @Override
    public void read(JsonReader in) throws Exception {
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            // A JSON null, or an unknown key, falls through to skipValue and leaves the field at
            // its default.
            if ("url".equals(name) && in.peek() != JsonToken.NULL) {
                url = in.nextString();
            } else if ("md5".equals(name) && in.peek() != JsonToken.NULL) {
                md5 = in.nextString();
            } else if ("startTime".equals(name) && in.peek() != JsonToken.NULL) {
                // nextLong also accepts numeric strings: "1500" gives 1500. A value like 1.5, or a
                // boolean, throws instead; it is then skipped and startTime stays 0.
                try {
                    startTime = in.nextLong();
                } catch (Exception e) {
                    in.skipValue();
                }
            } else if ("endTime".equals(name) && in.peek() != JsonToken.NULL) {
                try {
                    endTime = in.nextLong();
                } catch (Exception e) {
                    in.skipValue();
                }
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }


    /**
     * Compares all four fields; keep in step with hashCode when adding fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SkinInfo that = (SkinInfo) o;

        if (startTime != that.startTime) return false;
        if (endTime != that.endTime) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return md5 != null ? md5.equals(that.md5) : that.md5 == null;

    }

    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (md5 != null ? md5.hashCode() : 0);
        // Folds the high 32 bits into the low 32 bits: startTime = 1L << 32 contributes 1.
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        return result;
    }
}
