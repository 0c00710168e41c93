/*
 * Parses an in-room entry notice from a JSON message. User fields come from its info object and
 * VIP style fields from the nested style object. The predicates compare the style type string with
 * the VIP level codes, and two static helpers turn those codes into a list item type.
 * getHeroNoticeSimple builds coloured notice text from string resources, the occupation name and
 * the nickname.
 */
package com.pridatra.videoliveplatform.model.room;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.view.extend.chat.ChatMessageFormatter;

import org.json.JSONObject;

import tv.panda.account.util.VipCateResolver;

/**
 * 进入房间消息
 */
public class RoomInNoticeInfo {
    public static final int UNKNOWN_ITEM_TYPE = -1; //未知类型

    public static final String TYPE_NOTICE = "inroom";//消息的type

    public static final String SPC_TYPE_HERO = "1"; // spcType英雄
    public static final String SPC_TYPE_USR_LEVEL = "2"; // spcType等级
    public static final String SPC_TYPE_ACT = "3"; // spcType 活动

    public static final String ITEM_TYPE_ZUANSHI_NOTICE = "1";//	通知，钻石VIP用户
    public static final String ITEM_TYPE_ZONGSHI_NOTICE = "2";//	通知，宗师VIP用户
    public static final String ITEM_TYPE_WANGZHE_NOTICE = "3";//	通知，王者VIP用户
    public static final String ITEM_TYPE_ZHIZUN_NOTICE = "4";//	通知，至尊VIP用户
    public static final String ITEM_TYPE_EPIC_NOTICE = "5";//	通知，英雄VIP用户
    public static final String ITEM_TYPE_LEGENDS_NOTICE = "6";//	通知，传奇VIP用户
    public static final String ITEM_TYPE_WULING_NOTICE = "1001";//	通知，武林大会

    public String rid = "";// 用户id
    public String nickName = ""; // 用户昵称
    public String avatar = ""; // 头像地址
    public String spcType = ""; //特殊类型
    public String type = "";//类型
    public String acttype = "";//活动类型
    public int vip_cate = 0; //vip类型
    public int vip_level = 0;//vip等级
    public String occupation_name = "";//特权名称

    /**
     * 上下滚动消息的type
     */
    public static int getVerlMessageItemType(RoomInNoticeInfo info) {
        // Returns 1 for any type from "1" to "6" and -1 otherwise, including "1001" and "". For
        // example, type "4" matches isZhiZunNotice and gives 1.
        int itemType = UNKNOWN_ITEM_TYPE;
        if(info.isEpicNotice()) {
            itemType = 1;
        } else if(info.isZhiZunNotice()) {
            itemType = 1;
        } else if(info.isWangZheNotice()) {
            itemType = 1;
        } else if(info.isZongShiNotice()) {
            itemType = 1;
        } else if(info.isZuanShiNotice()) {
            itemType = 1;
        } else if(info.isLegends()) {
            itemType = 1;
        }

        return itemType;
    }

    /**
     * 获取 在横向 item 中的类型
     */
    public static int getHorzSpecialItemType(RoomInNoticeInfo info) {
        // Uses the same mapping as the vertical helper: codes "1" to "6" give 1, and anything else
        // gives -1.
        int itemType = UNKNOWN_ITEM_TYPE;
        if(info.isEpicNotice()) {
            itemType = 1;
        } else if(info.isZhiZunNotice()) {
            itemType = 1;
        } else if(info.isWangZheNotice()) {
            itemType = 1;
        } else if(info.isZongShiNotice()) {
            itemType = 1;
        } else if(info.isZuanShiNotice()) {
            itemType = 1;
        } else if(info.isLegends()) {
            itemType = 1;
        }

        return itemType;
    }

    /**
     * 判断是否是武林大会通知
     */
    public boolean isWuLinDaHuiNotice() {
        // "1001" is not checked by either item-type helper, so it maps to UNKNOWN_ITEM_TYPE there.
        return ITEM_TYPE_WULING_NOTICE.equals(type);
    }
    public boolean isLegends() {
        return ITEM_TYPE_LEGENDS_NOTICE.equals(type);
    }
    public boolean isEpicNotice() {
        return ITEM_TYPE_EPIC_NOTICE.equals(type);
    }
    public boolean isZhiZunNotice() {
        return ITEM_TYPE_ZHIZUN_NOTICE.equals(type);
    }
    public boolean isWangZheNotice() {
        return ITEM_TYPE_WANGZHE_NOTICE.equals(type);
    }
    public boolean isZongShiNotice() {
        return ITEM_TYPE_ZONGSHI_NOTICE.equals(type);
    }
    public boolean isZuanShiNotice() {
        return ITEM_TYPE_ZUANSHI_NOTICE.equals(type);
    }

    /**
     * Needs only nickName and rid. The style fields are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(rid);
    }

    /**
     * If the input or its info object is null, read returns with no field changed. If style is
     * missing, only the user fields are updated, and type, acttype, vip_cate, vip_level and
     * occupation_name keep their earlier values.
     */
    public void read(JSONObject jsonObject) {
        if(jsonObject == null) {
            return;
        }

        // The user data sits under the "info" key, not at the top level.
        JSONObject jo = jsonObject.optJSONObject("info");
        if(jo == null) {
            return;
        }

        rid = jo.optString("rid", "");
        nickName = jo.optString("nickName", "");
        avatar = jo.optString("avatar", "");
        spcType = jo.optString("spcType", "");
        JSONObject joStyle = jo.optJSONObject("style");

        if(joStyle == null) {
            return;
        }

        type = joStyle.optString("type", "");
        acttype = joStyle.optString("acttype", "");
        String catesymbol = joStyle.optString("cate","");
        // The cate symbol string is turned into an int by VipCateResolver. When the key is absent,
        // the empty fallback is passed in.
        vip_cate = VipCateResolver.resolveCate(catesymbol);
        vip_level = joStyle.optInt("level", 0);
        // With no fallback given, org.json's optString returns "" for a missing key.
        occupation_name = joStyle.optString("occupation_name");
    }

    public SpannableStringBuilder getHeroNoticeSimple(Resources resources, boolean isFullScreen) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int colorTxtHint;
        int colorTxtContent;
        // Full screen uses white for the hint text, and otherwise color_333333. The name colour
        // changes in the same way.
        if(isFullScreen) {
            colorTxtHint = resources.getColor(R.color.white);
            colorTxtContent = resources.getColor(R.color.notice_hero_name_color_simple_fullscreen);
        } else {
            colorTxtHint = resources.getColor(R.color.color_333333);
            colorTxtContent = resources.getColor(R.color.notice_hero_name_color_simple);
        }

        // Three segments are appended in this order: welcome text, the name segment, then the
        // hint, each with its own colour.
        ChatMessageFormatter.appendColoredText(spannableStringBuilder, resources.getText(R.string.hero_notice_welcome), colorTxtHint);
        // For example, occupation_name "X" and nickName "Y" give " X Y ". The outer spaces keep
        // the names apart from the resource strings around them.
        StringBuilder sb = new StringBuilder(" ");
        sb.append(occupation_name).append(" ").append(nickName).append(" ");
        ChatMessageFormatter.appendColoredText(spannableStringBuilder, sb, colorTxtContent);
        ChatMessageFormatter.appendColoredText(spannableStringBuilder, resources.getText(R.string.hero_notice_hint_simple), colorTxtHint);

        return spannableStringBuilder;
    }
}
