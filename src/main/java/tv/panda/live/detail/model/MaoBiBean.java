/*
 * Parses the coin balance response. The money value stays a string, with "0" as default, and
 * fromJson falls back to it when "money" is missing.
 */
package tv.panda.live.detail.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * @brief 用于解析“获取猫币”的返回值
 */
public class MaoBiBean {

    /**
     * "money":"0",
     */
    @SerializedName("money")
    private String money = "0";

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Returns null only for a null object. Otherwise it always returns a bean, with money "0" when
     * the key is absent.
     */
    public static MaoBiBean fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        MaoBiBean maoBiBean = new MaoBiBean();
        String money = jsonObject.optString("money", maoBiBean.getMoney());
        maoBiBean.setMoney(money);
        return maoBiBean;
    }
}
