/*
 * Holds display configuration read from one JSON object: share texts, the lqcg title and
 * description, a main title, an H5 share link with its button text, and the hongbao switch. The
 * helpers turn these strings into decisions: whether the switch is on, which title to show, and
 * whether an H5 share can be offered.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.caicaicai.adapter.ItemTypeAdapter;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(ItemTypeAdapter.class)
public class CaiScheduleInfo implements IDataInfo {
    public String share = "";
    public String lqcgTitle = "";
    public String lqcgDesc = "";
    public String hongbaoSwitch = ""; // 红包开关
    public String sharePopup = "";
    public String mainTitle = "";
    public String shareH5Url = "";
    public String shareH5BtnTxt = "";


    /**
     * On only for the text "1", so an empty or missing switch reads as off.
     */
    public boolean isHongbaoEnabled() {
        return "1".equalsIgnoreCase(hongbaoSwitch);
    }


    /**
     * Uses the cai_schedule_title_default resource when main_title is empty or null.
     */
    public String getTitle(Context context) {
        String title = mainTitle;
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.cai_schedule_title_default);
        }
        return title;
    }


    /**
     * Needs both the URL and the button text; if either is empty the result is false.
     */
    public boolean hasShareH5() {
        return !TextUtils.isEmpty(shareH5Url) && !TextUtils.isEmpty(shareH5BtnTxt);
    }

    /**
     * Values are read with nextString and no null check, so each known key must hold a string or
     * number.
     */
    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("share".equalsIgnoreCase(name)) {
                share = reader.nextString();
            } else if ("lqcg_title".equalsIgnoreCase(name)) {
                lqcgTitle = reader.nextString();
            } else if ("lqcg_desc".equalsIgnoreCase(name)) {
                lqcgDesc = reader.nextString();
            } else if ("hongbao_switch".equalsIgnoreCase(name)) {
                hongbaoSwitch = reader.nextString();
            } else if ("share_popup".equalsIgnoreCase(name)) {
                sharePopup = reader.nextString();
            } else if ("main_title".equalsIgnoreCase(name)) {
                mainTitle = reader.nextString();
            } else if ("share_h5_url".equalsIgnoreCase(name)) {
                shareH5Url = reader.nextString();
            } else if ("share_h5_btn_txt".equalsIgnoreCase(name)) {
                shareH5BtnTxt = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
