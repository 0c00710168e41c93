/*
 * Parses the "modifynick" flag from the nickname response into an int that defaults to 0.
 */
package tv.panda.live.detail.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * @brief 解析“修改昵称”返回值
 */
public class NickNameEditableBean {

    /**
     * "modifynick":"0"
     */
    @SerializedName("modifynick")
    private int modifyNick = 0;

    public int getModifyNick() {
        return modifyNick;
    }

    public void setModifyNick(int modifyNickName) {
        this.modifyNick = modifyNickName;
    }

    /**
     * Returns null for a null object. A string value such as "0" is coerced by optInt, and a
     * missing or unreadable value keeps 0.
     */
    public static NickNameEditableBean fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        NickNameEditableBean modifyNickName = new NickNameEditableBean();
        int modifyNick = jsonObject.optInt("modifynick", modifyNickName.getModifyNick());
        modifyNickName.setModifyNick(modifyNick);
        return modifyNickName;
    }
}
