/*
 * Gson model of one user entry. Unlike the response models it doesn't extend BaseModel, and
 * several fields accept two JSON spellings.
 */
package tv.panda.live.biz2.model;

import com.google.gson.annotations.SerializedName;

public class UserModel {

    @SerializedName("uid")
    public int uid;
    @SerializedName("avatar")
    public String avatar="";
    /**
     * Gson maps either nickName or nickname here; if both appear, the last one parsed wins.
     */
    @SerializedName(value = "nickName", alternate = {"nickname"})
    public String nickName="";

    @SerializedName("score")
    public String score="";

    /**
     * pos stays -1 when the JSON has no pos.
     */
    @SerializedName("pos")
    public int pos = -1;

    @SerializedName("level")
    public int level;

    @SerializedName("spec")
    public int spec = 0; //机器人自定义身份

    @SerializedName(value = "cate", alternate = {"vip_cate"})
    public String cate = "";

    @SerializedName(value = "catelevel", alternate = {"vip_level"})
    public int catelevel = 0;

    @SerializedName("amountSum100")
    public int amountSum100; // 总花费金额
}
