/*
 * Turns room chat messages into DMMessage objects. It tries the shared danmu factory first; when
 * that yields nothing, it handles three energy-related cases itself. Each handled case is marked
 * with basic type 5 and carries one string field from the JSON, which the activities control
 * layout later reads by message type.
 */
package com.pridatra.videoliveplatform.pgc.room307.message;

import org.json.JSONObject;

import com.pridatra.videoliveplatform.pgc.common.danmu.DanmuMessageFactory;

import tv.panda.dm.logic.entity.DMMessage;

/**
 * 打赏能量
 */
public class EnergyMessageParser extends DanmuMessageFactory {

    @Override
    public DMMessage buildMessage(String logName, int type, JSONObject data) {
        // 先按照通用协议解析
        DMMessage message = super.buildMessage(logName, type, data);
        // 这里处理特殊消息类型
        if (message == null) {
            // A new message is built only for types the shared factory did not recognise; the
            // switch then keeps it only for the listed types.
            message = new DMMessage(logName, type);
            switch (type) {
                case 2004: // 能量值刷新
                    message.basicType = 5;
                    // 时间戳
                    message.data = parseStringContent(data, "time");
                    break;
                case 2008: // status刷新
                    message.basicType = 5;
                    message.data = parseStringContent(data, "status");
                    break;
                case 1293:
                case 1294: // 本地刷新能量值
                    message.basicType = 5;
                    // 能量值数据
                    message.data = parseStringContent(data, "energe");
                    break;
                default:
                    message = null;// 非以上支持类型的IM，都忽略不处理
                    break;
            }
        }
        return message;
    }
}
