/*
 * Read directly from JSON without BaseModel; is_guide defaults to 0.
 */
package tv.panda.live.biz2.model.subscribe;

import com.google.gson.annotations.SerializedName;

/**
 * 是否需要主播向导
 */
public class NeedAnchorGuideModel {

    @SerializedName("is_guide")
    public int is_guide = 0;
}
