/*
 * Builds a chat message for type 41, with basic type 3 and a payload parsed into FleetParserData;
 * every other type gets null.
 */
package com.pridatra.videoliveplatform.fleet.message;

import com.pridatra.videoliveplatform.chat.dm.parser.DmMessageParser;
import com.pridatra.videoliveplatform.fleet.data.model.FleetParserData;

import org.json.JSONObject;

import tv.panda.dm.logic.entity.DMMessage;

public class FleetMessageParser extends DmMessageParser {
    @Override
    public DMMessage buildMessage(String identifier, int type, JSONObject json) {
        DMMessage message = null;
        switch (type) {
            case 41: {
                message = new DMMessage(identifier, type);
                message.basicType = 3;
                message.data = parseParserContent(json, FleetParserData.class);
                break;
            }
        }
        return message;
    }
}
