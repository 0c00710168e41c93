/*
 * Holds the first-pay promotion texts and image addresses for four promotions in static fields,
 * backed by ConfigStore so they survive restarts. applyConfig reads them from the "insertIcon"
 * section of a config JSON and updates the fields and the store together. loadFromPrefs refills
 * the fields from the store, for use before a fresh config arrives. The readiness checks and
 * getters read only the in-memory fields, so until one of the two loaders has run they see empty
 * strings and report not ready.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class FirstPayConfig {
    /**
     * Fields start as "" rather than null, so the readiness checks and getters never see null
     * before loading.
     */
    private static String wordMessageIcon = "";
    private static String wordMessageUrl = "";
    private static String wordMessageName = "";
    private static String wordMessageCopywriting = "";

    /** 首次送礼物 **/
    private static String giftIcon = "";
    private static String giftUrl = "";
    private static String giftName = "";
    private static String giftCopywriting = "";

    /** 首次送竹子 **/
    private static String bambooUrl = "";
    private static String bambooCopywriting = "";

    /**首次送背包竖版*/
    private static String ibagVertical = "";
    /**首次送背包横版*/
    private static String ibagHorizontal = "";

    /**
     * Every key falls back to "", so a fresh install loads successfully with every promotion not
     * ready. The method returns false only if a store read throws, and fields already read by then
     * keep their new values.
     */
    public static boolean loadFromPrefs(Context context, String curSign) {
        boolean bLoad = false;
        try {
            wordMessageIcon = ConfigStore.getString("first_pay_word_message_icon", "");
            wordMessageUrl = ConfigStore.getString("first_pay_word_message_url", "");
            wordMessageName = ConfigStore.getString("first_pay_word_message_name", "");
            wordMessageCopywriting = ConfigStore.getString("first_pay_word_message_copywriting", "");

            /** 首次送礼物 **/
            giftIcon = ConfigStore.getString("first_pay_gift_icon", "");
            giftUrl = ConfigStore.getString("first_pay_gift_url", "");
            giftName = ConfigStore.getString("first_pay_gift_name", "");
            giftCopywriting = ConfigStore.getString("first_pay_gift_copywriting", "");

            /** 首次送竹子 **/
            bambooUrl = ConfigStore.getString("first_pay_bamboo_url", "");
            bambooCopywriting = ConfigStore.getString("first_pay_bamboo_copywriting", "");
            /**首次送背包竖版 */
            ibagVertical = ConfigStore.getString("first_pay_ibag_ivertical", "");
            /**首次送背包横版 */
            ibagHorizontal = ConfigStore.getString("first_pay_ibag_horzontal", "");

            bLoad = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bLoad;
    }

    /**
     * Sections are processed in a fixed order, and getJSONObject throws on a missing key. A
     * missing section therefore ends the method at that point: sections before it are applied, and
     * sections after it keep their previous values. Within a section, a missing field becomes ""
     * and overwrites both the field and the stored value.
     */
    public static void applyConfig(Context context, JSONObject jsonConf, String confMd5) {
        try {
            JSONObject obj = jsonConf.getJSONObject("insertIcon");
            if (obj != null) {
                // Word-message values come from the "first_pay_fishAndBamboo" entry and are saved
                // under the first_pay_word_message keys that loadFromPrefs reads.
                JSONObject world_msg_obj = obj.getJSONObject("first_pay_fishAndBamboo");
                if (world_msg_obj != null) {
                    wordMessageIcon = world_msg_obj.optString("icon", "");
                    wordMessageUrl = world_msg_obj.optString("url", "");
                    wordMessageName = world_msg_obj.optString("name", "");
                    wordMessageCopywriting = world_msg_obj.optString("copywriting", "");

                    ConfigStore.putString("first_pay_word_message_icon", wordMessageIcon);
                    ConfigStore.putString("first_pay_word_message_url", wordMessageUrl);
                    ConfigStore.putString("first_pay_word_message_name", wordMessageName);
                    ConfigStore.putString("first_pay_word_message_copywriting", wordMessageCopywriting);
                }

                JSONObject gift_obj = obj.getJSONObject("first_pay_fish");
                if (gift_obj != null) {
                    giftIcon = gift_obj.optString("icon", "");
                    giftUrl = gift_obj.optString("url", "");
                    giftName = gift_obj.optString("name", "");
                    giftCopywriting = gift_obj.optString("copywriting", "");

                    ConfigStore.putString("first_pay_gift_icon", giftIcon);
                    ConfigStore.putString("first_pay_gift_url", giftUrl);
                    ConfigStore.putString("first_pay_gift_name", giftName);
                    ConfigStore.putString("first_pay_gift_copywriting", giftCopywriting);
                }

                JSONObject bamboo_obj = obj.getJSONObject("first_pay_bamboo");
                if (bamboo_obj != null) {
                    bambooUrl = bamboo_obj.optString("url", "");
                    bambooCopywriting = bamboo_obj.optString("copywriting", "");

                    ConfigStore.putString("first_pay_bamboo_url", bambooUrl);
                    ConfigStore.putString("first_pay_bamboo_copywriting", bambooCopywriting);
                }

                JSONObject ibag_obj = obj.getJSONObject("first_pay_ibag");
                if (ibag_obj != null) {
                    // The "icon" entry feeds the vertical image and "icon_h" feeds the horizontal
                    // one.
                    ibagVertical = ibag_obj.optString("icon", "");
                    ibagHorizontal = ibag_obj.optString("icon_h", "");
                    ConfigStore.putString("first_pay_ibag_ivertical", ibagVertical);
                    ConfigStore.putString("first_pay_ibag_horzontal", ibagHorizontal);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ready only when all four parts are non-empty. For example, a config that gives icon, url and
     * name but no copywriting yields false.
     */
    public static boolean isWordMessageReady() {
        return !TextUtils.isEmpty(wordMessageIcon) && !TextUtils.isEmpty(wordMessageUrl) && !TextUtils.isEmpty(wordMessageName) && !TextUtils.isEmpty(wordMessageCopywriting);
    }

    public static String getWordMessageIcon() {
        return wordMessageIcon;
    }

    public static String getWordMessageUrl() {
        return wordMessageUrl;
    }

    public static String getWordMessageName() {
        return wordMessageName;
    }

    public static String getWordMessageCopywriting() {
        return wordMessageCopywriting;
    }

    /**
     * Applies the same all-four rule as the word-message check, here to the gift fields.
     */
    public static boolean isGiftReady() {
        return !TextUtils.isEmpty(giftIcon) && !TextUtils.isEmpty(giftUrl) && !TextUtils.isEmpty(giftName) && !TextUtils.isEmpty(giftCopywriting);
    }

    public static String getGiftIcon() {
        return giftIcon;
    }

    public static String getGiftUrl() {
        return giftUrl;
    }

    public static String getGiftName() {
        return giftName;
    }

    public static String getGiftCopywriting() {
        return giftCopywriting;
    }

    /**
     * The bamboo promotion stores no icon or name, so only its URL and copywriting must be
     * non-empty.
     */
    public static boolean isBambooReady() {
        return !TextUtils.isEmpty(bambooUrl) && !TextUtils.isEmpty(bambooCopywriting);
    }

    public static String getBambooUrl() {
        return bambooUrl;
    }

    public static String getBambooCopywriting() {
        return bambooCopywriting;
    }
    //竖版
    public static String getIbagVertical() {
        return ibagVertical;
    }
    //横版
    public static String getIbagHorizontal() {
        return ibagHorizontal;
    }


}
