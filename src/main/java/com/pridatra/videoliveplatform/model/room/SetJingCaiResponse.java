/*
 * Reads pnum, total and ratio from one JSON object, handing each sub-object to the read method of
 * the matching JingCaiList.QuizBean bean; the annotation makes Gson use SetJingCaiResponseAdapter.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.SetJingCaiResponseAdapter;

import java.io.IOException;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(SetJingCaiResponseAdapter.class)
public class SetJingCaiResponse implements IDataInfo {
    /**
     * The beans are created up front so read fills them in place; a key absent from the JSON
     * leaves its bean as constructed, and total shares the PnumBean type.
     */
    public JingCaiList.QuizBean.PnumBean pnum = new JingCaiList.QuizBean.PnumBean();
    public JingCaiList.QuizBean.RatioBean ratio = new JingCaiList.QuizBean.RatioBean();
    public JingCaiList.QuizBean.PnumBean total = new JingCaiList.QuizBean.PnumBean();

    public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            // Names match case-sensitively here, unlike the other readers in this package, so a
            // key such as "Pnum" is skipped.
            if ("pnum".equals(strName)) {
                this.pnum.read(reader);
            } else if ("total".equals(strName)) {
                this.total.read(reader);
            } else if ("ratio".equals(strName)) {
                this.ratio.read(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
