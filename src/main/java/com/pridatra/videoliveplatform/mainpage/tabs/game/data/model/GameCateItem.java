/*
 * Holds one game category entry, filled from a JSON object by a hand-written streaming parser, and
 * exposes its click_trace value through ClickTraceSource.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.game.data.model;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.base.stat.ClickTraceSource;

import tv.panda.videoliveplatform.model.IDataInfo;

public class GameCateItem implements IDataInfo, ClickTraceSource {
    /**
     * Fields start as empty strings rather than null, so a key absent from the JSON leaves an
     * empty value.
     */
    public String name = "";
    public String desc = "";
    public String img = "";
    public String cate = "";
    public String url = "";
    public String clickTrace = "";

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if ("name".equals(key)) {
                this.name = reader.nextString();
            } else if ("desc".equals(key)) {
                this.desc = reader.nextString();
            } else if ("img".equals(key)) {
                this.img = reader.nextString();
            } else if ("cate".equals(key)) {
                this.cate = reader.nextString();
            } else if ("url".equals(key)) {
                this.url = reader.nextString();
            } else if ("click_trace".equals(key)) {
                this.clickTrace = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    @Override
    public String getH5gid() {
        return null;
    }

    @Override
    public String getClickTrace() {
        return clickTrace;
    }
}
