/*
 * One ranking entry read from a JSON object: integer uid and level plus nickName, avatar and cate
 * strings; keys are matched case-sensitively and unknown keys are skipped.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;

import tv.panda.videoliveplatform.model.IDataInfo;

public class HeroRankItem implements IDataInfo{
    public int uid;
    public int level;

    /**
     * read never sets isDummy, so it stays false unless other code changes it.
     */
    public boolean isDummy = false;

    /**
     * These stay null when their keys are absent, unlike the empty-string defaults of the other
     * models here.
     */
    public String nickName,avatar,cate;


    @Override
    public void read(JsonReader jr) throws Exception {

        jr.beginObject();

        while (jr.hasNext()) {
            String tag = jr.nextName();

            if ("uid".equals(tag)) {
                // Gson's nextInt also accepts a quoted number such as "7", but throws on null or
                // non-integer text, and nothing here catches it.
                uid = jr.nextInt();
            } else if ("level".equals(tag)) {
                level = jr.nextInt();
            } else if ("nickName".equals(tag)) {
                nickName = jr.nextString();
            } else if ("avatar".equals(tag)) {
                avatar = jr.nextString();
            } else if ("cate".equals(tag)) {
                cate = jr.nextString();
            } else {
                jr.skipValue();
            }
        }

        jr.endObject();
    }
}
