/*
 * Turns incoming chat-channel messages into DMMessage objects for six numeric type codes, and tags
 * each result with basicType 14. For most codes the JSON payload goes to the inherited
 * parseParserContent helper along with a model class. One code keeps only the live_id string, and
 * one carries no payload at all. Any other code returns null.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.danmu;

import com.pridatra.videoliveplatform.chat.dm.parser.DmMessageParser;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiClueInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiLiveList;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiRoundResultInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiWinnerInfo;

import org.json.JSONObject;

import tv.panda.dm.logic.entity.DMMessage;

public class CaiDanmuParser extends DmMessageParser{
    @Override
    public DMMessage buildMessage(String time, int type, JSONObject jsonObject) {
        // Stays null for every type code not listed in the switch, so an unrecognized message
        // returns null.
        DMMessage dmMessage = null;
        switch (type) {
            case 1420: {
                dmMessage = new DMMessage(time, type);
                dmMessage.basicType = 14;
                // The payload is handed to the inherited helper with CaiLiveList as the target
                // model.
                dmMessage.data = parseParserContent(jsonObject, CaiLiveList.class);
            }
            break;
            case 1422: {
                dmMessage = new DMMessage(time, type);
                dmMessage.basicType = 14;
                // Only the live_id string is taken from the payload, not a model object.
                dmMessage.data = parseStringContent(jsonObject, "live_id");
            }
            break;
            case 1430: {
                dmMessage = new DMMessage(time, type);
                dmMessage.basicType = 14;
                dmMessage.data = parseParserContent(jsonObject, CaiClueInfo.class);
            }
            break;
            case 1433: {
                dmMessage = new DMMessage(time, type);
                dmMessage.basicType = 14;
                dmMessage.data = parseParserContent(jsonObject, CaiWinnerInfo.class);
            }
            break;
            case 1434: {
                dmMessage = new DMMessage(time, type);
                // Type 1434 carries no payload, so data is never assigned here and keeps the
                // DMMessage default.
                dmMessage.basicType = 14;
            }
            break;
            case 1435: {
                dmMessage = new DMMessage(time, type);
                dmMessage.basicType = 14;
                dmMessage.data = parseParserContent(jsonObject, CaiRoundResultInfo.class);
            }
            break;
        }
        return dmMessage;
    }
}
