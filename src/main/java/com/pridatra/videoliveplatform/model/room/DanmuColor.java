/*
 * Holds chat colour settings as raw strings. isUseDanmuColorCard is true only when
 * color_speak_card equals "1", ignoring case.
 */
package com.pridatra.videoliveplatform.model.room;

import android.text.TextUtils;

/**
 * 弹幕颜色
 */

public class DanmuColor{
    /**
     * color_speak_card : 1
     * chat_msg_color :
     */

    public String color_speak_card;//是否开通颜色发言卡，1开通
    public String chat_msg_color;// 聊天字体颜色

    public boolean isUseDanmuColorCard(){
        if(TextUtils.isEmpty(color_speak_card)){
            return false;
        }
        return color_speak_card.equalsIgnoreCase("1");
    }

}
