/*
 * Stores the hide_inroom_notice flag as JSON text in vipconfig. The constructor writes it, and the
 * getters parse it back with org.json to decide whether in-room notices and consume messages are
 * shown.
 */
package com.pridatra.videoliveplatform.model.room;

import android.text.TextUtils;

import org.json.JSONObject;

import tv.panda.videoliveplatform.service.AccountManager;

public class InRoomNoticeConfig{

    public  String vipconfig;//	会员配置信息

    public InRoomNoticeConfig(boolean hide){
        vipconfig = format_hide_inroom_notice(hide);
    }

    /**
     * 是否开启房间内通知
     */
    public boolean enable_notice(){
        String  hide_inroom_notice = get_hide_inroom_notice();

        // An empty or unparseable config counts as enabled; optString turns a numeric 1 into "1",
        // so {"hide_inroom_notice":1} disables notices.
        return TextUtils.isEmpty(hide_inroom_notice)
                || !get_hide_inroom_notice().equals("1");
    }

    /**
     * Returns false only when notices are hidden and toRid equals the current account's rid;
     * accountService is consulted only in that last case.
     */
    public boolean enableConsumeMessage(AccountManager accountService,String toRid) {

        return TextUtils.isEmpty(toRid) || enable_notice() ||
                !toRid.equals(String.valueOf(accountService.getUserInfo().rid));
    }

    /**
     * 获取配置中的hide_inroom_notice值
     */
    public String get_hide_inroom_notice(){
        String vipconfig_value="";

        if(!TextUtils.isEmpty(vipconfig)){

            try {

                JSONObject vipconfig_json = new JSONObject(vipconfig);

                // A missing key gives optString's empty default, and a parse error falls into the
                // catch, so either way the result is "".
                vipconfig_value=vipconfig_json.optString("hide_inroom_notice");

            } catch (Exception e) {

            }
        }

        return  vipconfig_value;
    }

    /**
     * 格式化hide_inroom_notice配置
     */
    public static String format_hide_inroom_notice(boolean is_hide){

        return String.format("{\"hide_inroom_notice\":%s}", is_hide?"1":"0");

    }

}
