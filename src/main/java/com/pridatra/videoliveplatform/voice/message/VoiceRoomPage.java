/*
 * Turns voice-room DM payloads into DMMessage objects by data type. Type 8200 becomes a text
 * message with basicType 1 via parseTextContent. The listed codes from 8210 to 8222, except 8213,
 * become basicType 21 with data parsed into VoiceInviteOptMessage.
 */
package com.pridatra.videoliveplatform.voice.message;

import com.pridatra.videoliveplatform.chat.dm.parser.DmMessageParser;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceInviteOptMessage;

import org.json.JSONObject;

import tv.panda.dm.logic.entity.DMMessage;

public class VoiceRoomPage extends DmMessageParser {

    // 消息解析具体逻辑
    @Override
    public DMMessage buildMessage(String time, int dataType, JSONObject jsonData) {
        DMMessage result = null;

        // 根据消息的类型调用对应的方法
        switch (dataType) {
            // 普通文本消息
            case 8200:
                result = new DMMessage(time, dataType);
                result.basicType = 1;
                result.data = this.parseTextContent(jsonData);
                break;
            case 8210:
            case 8211:
            case 8212:
            case 8214:
            case 8215:
            case 8216:
            case 8217:
            case 8218:
            case 8219:
            case 8220:
            case 8221:
            case 8222:
                result = new DMMessage(time, dataType);
                result.basicType = 21;
                //解析到具体的对象
                result.data = this.parseParserContent(jsonData, VoiceInviteOptMessage.class);
                break;
            default:
                break;
        }
        return result;
    }
}
