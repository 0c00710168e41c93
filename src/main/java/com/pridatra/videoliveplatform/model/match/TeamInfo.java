/*
 * Streams one team of a match from a JsonReader into key, name, logo and score strings, all
 * defaulting to "" so absent keys never leave null. MatchInfo fills its host and guest teams in
 * place this way.
 */
package com.pridatra.videoliveplatform.model.match;

import com.google.gson.stream.JsonReader;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 战队对象信息
 * 依赖于比赛MatchInfo
 */
public class TeamInfo implements IDataInfo {

    public String key = "";
    public String name = "";
    public String logo = "";
    public String score = "";// 分数

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            // The local key shadows the field, so the field is written through this.key.
            String key = reader.nextName();
            if ("key".equals(key)) {
                this.key = reader.nextString();
            } else if ("name".equals(key)) {
                this.name = reader.nextString();
            } else if ("logo".equals(key)) {
                this.logo = reader.nextString();
            } else if ("score".equals(key)) {
                this.score = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
