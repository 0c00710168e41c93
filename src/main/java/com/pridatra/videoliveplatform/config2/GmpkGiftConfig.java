/*
 * Saves the details of three gifts (lihua, lipao and royal) from the "gmpk_gift" section of a
 * config JSON into ConfigStore, and exposes one getter for each field it reads back. Each gift
 * uses its own key suffix and the same five fields: gid, name, price, score and img. Getters read
 * the store on every call instead of caching, so a new applyConfig is visible at once. Each getter
 * returns "" or 0 when its key has never been written or the read fails.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;

import org.json.JSONObject;

public class GmpkGiftConfig {

    /**
     * A missing "gmpk_gift" section throws and writes nothing. A gift whose key is absent is
     * skipped and keeps its stored values. A gift that is present overwrites all five of its keys,
     * and missing fields are saved as "" or 0. Gifts are handled in the order lihua, lipao, royal,
     * and a gift entry that is not an object throws and stops the gifts after it.
     */
    public static void applyConfig(Context context, JSONObject jsonConf, String confMd5) {
        try {
            JSONObject json = jsonConf.getJSONObject("gmpk_gift");
            if (json != null) {

                if(json.has("lihua")) {
                    JSONObject jsonObject = json.getJSONObject("lihua");

                    String gid = jsonObject.optString("gid","");
                    String name = jsonObject.optString("name","");
                    // optInt also accepts numeric strings: "price": "100" stores 100, and a
                    // non-numeric value stores 0.
                    int price = jsonObject.optInt("price", 0);
                    int score = jsonObject.optInt("score", 0);
                    String img = jsonObject.optString("img","");

                    // The five lihua keys are written one after another, not as one transaction,
                    // so a failure partway leaves some keys new and some old.
                    ConfigStore.putString("gmpk_gift_gid_lihua", gid);
                    ConfigStore.putString("gmpk_gift_name_lihua", name);
                    ConfigStore.putInt("gmpk_gift_price_lihua", price);
                    ConfigStore.putInt("gmpk_gift_score_lihua", score);
                    ConfigStore.putString("gmpk_gift_img_lihua", img);
                }

                if(json.has("lipao")) {
                    JSONObject jsonObject = json.getJSONObject("lipao");

                    String gid = jsonObject.optString("gid","");
                    String name = jsonObject.optString("name","");
                    int price = jsonObject.optInt("price", 0);
                    int score = jsonObject.optInt("score", 0);
                    String img = jsonObject.optString("img","");

                    ConfigStore.putString("gmpk_gift_gid_lipao", gid);
                    ConfigStore.putString("gmpk_gift_name_lipao", name);
                    ConfigStore.putInt("gmpk_gift_price_lipao", price);
                    ConfigStore.putInt("gmpk_gift_score_lipao", score);
                    ConfigStore.putString("gmpk_gift_img_lipao", img);
                }

                if(json.has("royal")) {
                    JSONObject jsonObject = json.getJSONObject("royal");

                    String gid = jsonObject.optString("gid","");
                    String name = jsonObject.optString("name","");
                    int price = jsonObject.optInt("price", 0);
                    int score = jsonObject.optInt("score", 0);
                    String img = jsonObject.optString("img","");

                    ConfigStore.putString("gmpk_gift_gid_royal", gid);
                    ConfigStore.putString("gmpk_gift_name_royal", name);
                    ConfigStore.putInt("gmpk_gift_price_royal", price);
                    ConfigStore.putInt("gmpk_gift_score_royal", score);
                    ConfigStore.putString("gmpk_gift_img_royal", img);
                }
            }

        }catch (Exception e) {
        }
    }

    /**
     * The contains check makes a missing key return the initial "", which equals the getString
     * fallback. Every getter below follows this pattern with its own key.
     */
    public static String getLihuaGid() {
        String gid = "";
        try {
            if (ConfigStore.contains("gmpk_gift_gid_lihua")) {
                gid = ConfigStore.getString("gmpk_gift_gid_lihua", "");
            }
        }catch (Exception e) {
        }
        return gid;
    }

    public static String getLihuaName() {
        String name = "";
        try {
            if (ConfigStore.contains("gmpk_gift_name_lihua")) {
                name = ConfigStore.getString("gmpk_gift_name_lihua", "");
            }
        }catch (Exception e) {
        }
        return name;
    }

    public static String getLihuaImg() {
        String img = "";
        try {
            if (ConfigStore.contains("gmpk_gift_img_lihua")) {
                img = ConfigStore.getString("gmpk_gift_img_lihua", "");
            }
        }catch (Exception e) {
        }
        return img;
    }

    /**
     * Score and price getters use 0 as both the initial value and the fallback, so callers cannot
     * tell a stored 0 from an absent key.
     */
    public static int getLihuaScore() {
        int score = 0;
        try {
            if (ConfigStore.contains("gmpk_gift_score_lihua")) {
                score = ConfigStore.getInt("gmpk_gift_score_lihua", 0);
            }
        }catch (Exception e) {
        }
        return score;
    }

    /**
     * Reads the lihua price that applyConfig stored through optInt, so a non-numeric config value
     * comes back as 0.
     */
    public static int getLihuaPrice() {
        int price = 0;
        try {
            if (ConfigStore.contains("gmpk_gift_price_lihua")) {
                price = ConfigStore.getInt("gmpk_gift_price_lihua", 0);
            }
        }catch (Exception e) {
        }
        return price;
    }

    /**
     * The lipao getters use the same logic as the lihua ones, with the _lipao key suffix.
     */
    public static String getLipaoGid() {
        String gid = "";
        try {
            if (ConfigStore.contains("gmpk_gift_gid_lipao")) {
                gid = ConfigStore.getString("gmpk_gift_gid_lipao", "");
            }
        }catch (Exception e) {
        }
        return gid;
    }

    public static String getLipaoName() {
        String name = "";
        try {
            if (ConfigStore.contains("gmpk_gift_name_lipao")) {
                name = ConfigStore.getString("gmpk_gift_name_lipao", "");
            }
        }catch (Exception e) {
        }
        return name;
    }

    public static String getLipaoImg() {
        String img = "";
        try {
            if (ConfigStore.contains("gmpk_gift_img_lipao")) {
                img = ConfigStore.getString("gmpk_gift_img_lipao", "");
            }
        }catch (Exception e) {
        }
        return img;
    }

    public static int getLipaoScore() {
        int score = 0;
        try {
            if (ConfigStore.contains("gmpk_gift_score_lipao")) {
                score = ConfigStore.getInt("gmpk_gift_score_lipao", 0);
            }
        }catch (Exception e) {
        }
        return score;
    }

    public static int getLipaoPrice() {
        int price = 0;
        try {
            if (ConfigStore.contains("gmpk_gift_price_lipao")) {
                price = ConfigStore.getInt("gmpk_gift_price_lipao", 0);
            }
        }catch (Exception e) {
        }
        return price;
    }

    /**
     * The royal getters read the _royal keys with the same "" and 0 fallbacks.
     */
    public static String getRoyalGid() {
        String gid = "";
        try {
            if (ConfigStore.contains("gmpk_gift_gid_royal")) {
                gid = ConfigStore.getString("gmpk_gift_gid_royal", "");
            }
        }catch (Exception e) {
        }
        return gid;
    }

    public static String getRoyalName() {
        String name = "";
        try {
            if (ConfigStore.contains("gmpk_gift_name_royal")) {
                name = ConfigStore.getString("gmpk_gift_name_royal", "");
            }
        }catch (Exception e) {
        }
        return name;
    }

    public static String getRoyalImg() {
        String img = "";
        try {
            if (ConfigStore.contains("gmpk_gift_img_royal")) {
                img = ConfigStore.getString("gmpk_gift_img_royal", "");
            }
        }catch (Exception e) {
        }
        return img;
    }

    /**
     * Returns 0 until a royal entry has been applied.
     */
    public static int getRoyalPrice() {
        int price = 0;
        try {
            if (ConfigStore.contains("gmpk_gift_price_royal")) {
                price = ConfigStore.getInt("gmpk_gift_price_royal", 0);
            }
        }catch (Exception e) {
        }
        return price;
    }
}
