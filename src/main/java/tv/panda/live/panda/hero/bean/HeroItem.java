/*
 * Gson-mapped ranking entry in which each field's JSON key is named explicitly and missing fields
 * keep their empty or zero defaults.
 */
package tv.panda.live.panda.hero.bean;

import com.google.gson.annotations.SerializedName;

public class HeroItem {
    @SerializedName("uid")
    public String uid = "";
    @SerializedName("nickName")
    public String nickName = "";
    @SerializedName("avatar")
    public String avatar = "";
    @SerializedName("cate")
    public String cate = "";
    @SerializedName("level")
    public int level = 0;
}
