/*
 * Holds the result of setting a special effect: read takes the boolean status from a JSON object
 * and skips every other key, so extra fields in the reply do no harm.
 */
package com.pridatra.videoliveplatform.mainpage.user.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.user.data.adapter.AddSpecialEffectAdapter;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 *  设置特效接口的解析参数的实体类
 */

@JsonAdapter(AddSpecialEffectAdapter.class)
public class AddSpecialEffect implements Serializable, IDataInfo {

    public boolean status;

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // The key match is exact and case-sensitive; nextBoolean needs a JSON true or false,
            // and a string, number or null here throws out of read.
            if ("status".equals(name)) {
                status = reader.nextBoolean();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
