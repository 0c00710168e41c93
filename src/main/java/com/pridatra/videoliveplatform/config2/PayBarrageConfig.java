/*
 * Stores the paid-barrage settings from the "payBarrageConf" section of a config JSON as strings
 * in ConfigStore, and reads four of them back with built-in defaults. Only non-empty values are
 * written, so an empty string in the config leaves the previous value in place.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;

import org.json.JSONObject;

public class PayBarrageConfig {

    /**
     * getString throws on the first missing field, so fields are written in order until one is
     * absent. For example, a config without "words_limit" still stores cost_num and show_time but
     * leaves discount_level and discount unchanged.
     */
    public static void applyConfig(Context context, JSONObject jsonConf, String confMd5) {
        try {
            JSONObject json = jsonConf.getJSONObject("payBarrageConf");
            if (json != null) {
                String costnum = json.getString("cost_num");
                if (null != costnum && 0 != costnum.compareTo("")){
                    ConfigStore.putString("pay_barrage_costnum", costnum);
                }

                String showtime = json.getString("show_time");
                if (null != showtime && 0 != showtime.compareTo("")){
                    ConfigStore.putString("pay_barrage_showtime", showtime);
                }

                String wordslimit = json.getString("words_limit");
                if (null != wordslimit && 0 != wordslimit.compareTo("")){
                    ConfigStore.putString("pay_barrage_wordslimit", wordslimit);
                }

                String discountlevel = json.getString("discount_level");
                if (null != discountlevel && 0 != discountlevel.compareTo("")){
                    ConfigStore.putString("pay_barrage_discountlevel", discountlevel);
                }

                String discount = json.getString("discount");
                if (null != discount && 0 != discount.compareTo("")){
                    ConfigStore.putString("pay_barrage_discount", discount);
                }

            }

        }catch (Exception e) {
        }
    }

    /**
     * Returns "60" when nothing has been stored. Values come back as the stored strings, without
     * parsing.
     */
    public static String getCostNum() {
        String costnum = "60";
        try {
            if (ConfigStore.contains("pay_barrage_costnum")) {
                costnum = ConfigStore.getString("pay_barrage_costnum", "20");
            }
        }catch (Exception e) {
        }
        return costnum;
    }

    /**
     * Returns "5" until show_time has been stored.
     */
    public static String getShowTime() {
        String showtime = "5";
        try {
            if (ConfigStore.contains("pay_barrage_showtime")) {
                showtime = ConfigStore.getString("pay_barrage_showtime", "3");
            }
        }catch (Exception e) {
        }
        return showtime;
    }


    /**
     * Returns "21" until discount_level has been stored.
     */
    public static String getDiscountLevel() {
        String discountlevel = "21";

        try {
            if (ConfigStore.contains("pay_barrage_discountlevel")) {
                discountlevel = ConfigStore.getString("pay_barrage_discountlevel", "20");
            }
        }catch (Exception e) {
        }
        return discountlevel;
    }

    /**
     * Returns "5" until discount has been stored.
     */
    public static String getDiscount() {
        String discount = "5";

        try {
            if (ConfigStore.contains("pay_barrage_discount")) {
                discount = ConfigStore.getString("pay_barrage_discount", "5");
            }
        }catch (Exception e) {
        }
        return discount;
    }
}
