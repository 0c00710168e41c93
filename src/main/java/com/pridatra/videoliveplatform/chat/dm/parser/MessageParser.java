/*
 * Turns one raw chat message into a DMMessage by choosing, from its numeric type, a coarse
 * basicType and a content parser inherited from DmMessageParser. buildMessage is the single entry
 * point: it stamps time and type, runs one switch, and returns the object with data filled by the
 * chosen parser. Types without a case still produce a message, parsed generically into
 * DefaultDMMessageData and flagged with parsedType 1.
 */
package com.pridatra.videoliveplatform.chat.dm.parser;

import com.pridatra.videoliveplatform.hero.data.model.VipGiftInfo;
import com.pridatra.videoliveplatform.model.chat.WorldMessage;
import com.pridatra.videoliveplatform.model.others.DefaultDMMessageData;

import org.json.JSONObject;

import tv.panda.dm.logic.entity.DMMessage;

/**
 * 根据type来解析content
 */
public class MessageParser extends DmMessageParser {

    @Override
    public DMMessage buildMessage(String time, int type, JSONObject childContent) {

        // time and type are kept as given; every case below ends in break, so basicType and data
        // are set by exactly one branch.
        DMMessage obj = new DMMessage(time, type);
        // basicType 为消息的基础分类，data 为按 type 解析出的内容
        switch (type) {
            // Type 1 is the only code that yields basicType 1; its payload is read as text.
            case 1:
                obj.basicType = 1;
                obj.data = parseTextContent(childContent);
                break;
            // Many unrelated codes share basicType 3 and differ only in the parser, e.g. 22 is
            // read as text while 32 below goes through parseRoomIn.
            case 22:
                obj.basicType = 3;
                obj.data = parseTextContent(childContent);
                break;
            case 32:
                obj.basicType = 3;
                obj.data = parseRoomIn(childContent);
                break;
            // Grouped labels share one body: 10 and 23 both give basicType 3 with object content,
            // as do 20 and 21 and then 11, 209 and 210.
            case 10:
            case 23:
                obj.basicType = 3;
                obj.data = parseObjectContent(childContent);
                break;
            case 20:
            case 21:
                obj.basicType = 3;
                obj.data = parseObjectContent(childContent);
                break;
            case 11:
            case 209:
            case 210:
                obj.basicType = 3;
                obj.data = parseObjectContent(childContent);
                break;
            case 1000:
                obj.basicType = 3;
                obj.data = parseTextContent(childContent);
                break;
            case 206:
                obj.basicType = 2;
                obj.data = parseTextContent(childContent);
                break;
            // basicType 19 is shared by 215, 216 and 1032, each with its own parser.
            case 215:
                obj.basicType = 19;
                obj.data = parseStationBagNotice(childContent);
                break;
            case 216:
                obj.basicType = 19;
                obj.data = parseBackpackAndReward(childContent);
                break;
            case 306:
                obj.basicType = 2;
                obj.data = parseGiftContent(childContent);
                break;
            case 702:
            case 3001:
                obj.basicType = 3;
                obj.data = parseObjectContent(childContent);
                break;
            case 1031:
                obj.basicType = 18;
                obj.data = parseGiftContent(childContent);
                break;
            case 1032:
                obj.basicType = 19;
                obj.data = parseStationBag(childContent);
                break;
            case 1033:
                obj.basicType = 3;
                obj.data = parseWinningInLuckyGift(childContent);
                break;
            // Here basicType equals the type code itself, as it does again for 8008, so basicType
            // values are not confined to a small range.
            case 1099:
                obj.basicType = 1099;
                obj.data = parseCommonNotice(childContent);
                break;
            // Codes 1034 to 1037 all map to basicType 22 and differ only in which parser reads the
            // content.
            case 1034:
                obj.basicType = 22;
                obj.data = parseCaiQuanNumber(childContent);
                break;
            case 1035:
                obj.basicType = 22;
                obj.data = parseCaiQuanState(childContent);
                break;
            case 1036:
                obj.basicType = 22;
                obj.data = parseCaiQuanPlaying(childContent);
                break;
            case 1037:
                obj.basicType = 22;
                obj.data = parseCaiQuanSwitch(childContent);
                break;
            case 1006:
                obj.basicType = 6;
                obj.data = parseJingCaiChanged(childContent);
                break;
            // 1008 extracts just the "time" field as a string through parseStringContent.
            case 1008:
                obj.basicType = 6;
                obj.data = parseStringContent(childContent, "time");
                break;
            case 1011:
                obj.basicType = 6;
                obj.data = parseBambooCoupon(childContent);
                break;
            // One parser can serve two basicTypes: 1019 gives 7 and 1023 gives 20 with the same
            // parseChouJiangUserGift; 1014 and 1024 below pair up the same way with
            // parseChouJiangState.
            case 1019:
                obj.basicType = 7;
                obj.data = parseChouJiangUserGift(childContent);
                break;
            case 1023:
                obj.basicType = 20;
                obj.data = parseChouJiangUserGift(childContent);
                break;
            case 1014:
                obj.basicType = 7;
                obj.data = parseChouJiangState(childContent);
                break;
            case 1024:
                obj.basicType = 20;
                obj.data = parseChouJiangState(childContent);
                break;
            case 1025:
                obj.basicType = 20;
                obj.data = parseDigTreasureNotice(childContent);
                break;
            // These seven codes share parseGiftBroadcast, which is given type as a second
            // argument, as are the other parseGiftBroadcast variants that follow.
            case 2001:
            case 2020:
            case 1291:
            case 2021:
            case 1030:
            case 310:
            case 311:
                obj.basicType = 4;
                obj.data = parseGiftBroadcast(childContent, type);
                break;
            case 334:
                obj.basicType = 4;
                obj.data = parseGiftBroadcast334(childContent, type);
                break;
            case 3301:
                obj.basicType = 4;
                obj.data = parseGiftBroadcast3301(childContent, type);
                break;
            case 3303:
            case 3309:
                obj.basicType = 4;
                obj.data = parseGiftBroadcast3303(childContent, type);
                break;
            case 3311:
                obj.basicType = 4;
                obj.data = parseGiftBroadcast3311(childContent, type);
                break;
            case 7003:
                obj.basicType = 4;
                obj.data = parseGiftBroadcast7003(childContent, type);
                break;
            case 3604:
                obj.basicType = 4;
                obj.data = parseGiftBroadcast3604(childContent, type);
                break;
            case 7031:
                obj.basicType = 2;
                obj.data = parseGiftDuiqi(childContent);
                break;
            case 7040:
                obj.basicType = 8;
                obj.data = parseCjCardChange(childContent);
                break;
            case 3306:
            case 3307:
                obj.basicType = 15;
                obj.data = parseEffect(childContent);
                break;
            case 100:
                obj.basicType = 3;
                obj.data = parseSystemNotify(childContent);
                break;
            case 3310:
                obj.basicType = 3;
                obj.data = parseRoomTotalMaobi(childContent);
                break;

            case 5001:
                obj.basicType = 3;
                obj.data = parseVideoAd(childContent);
                break;
            // 7000 and 8500 produce identical results, basicType 9 with parseAnchorPKTask; the
            // pairs 7002/8502 and 7001/8501 below follow the same pattern with their own parsers.
            case 7000:
                obj.basicType = 9;
                obj.data = parseAnchorPKTask(childContent);
                break;
            case 8500:
                obj.basicType = 9;
                obj.data = parseAnchorPKTask(childContent);
                break;
            case 7002:
            case 8502:
                obj.basicType = 9;
                obj.data = parseAnchorPKStateChange(childContent);
                break;
            case 7001:
            case 8501:
                obj.basicType = 9;
                obj.data = parseAnchorPKStartOrEnd(childContent);
                break;
            case 601:
                obj.basicType = 3;
                obj.data = parseTextContent(childContent);
                break;
            case 8002:
                obj.basicType = 3;
                obj.data = parseFleetItemList(childContent);
                break;
            case 7022:
                obj.basicType = 3;
                obj.data = parseCannonPk(childContent);
                break;

            case 7042:
                obj.basicType = 3;
                obj.data = parseLiveRoomNewHostPrize(childContent);
                break;
            case 212:
                obj.basicType = 3;
                obj.data = parseHostLevel(childContent);
                break;
            case 213:
                obj.basicType = 3;
                obj.data = parseBadgeUpgrade(childContent);
                break;
            case 208:
            case 207:
                obj.basicType = 3;
                obj.data = parseTextContent(childContent);
                break;
            case 3401:
            case 3402:
            case 3403:
                obj.basicType = 3;
                obj.data = parseVoteResult(childContent);
                break;
            case 8001:
                obj.basicType = 3;
                obj.data = parseTextContent(childContent);
                break;
            case 9003:
                obj.basicType = 4;
                obj.data = parseGiftBroadcast9003(childContent, type);
                break;
            // 9004 and 3602 use the generic parseParserContent with a target class (WorldMessage
            // here, VipGiftInfo for 3602) instead of a dedicated parser.
            case 9004:
                obj.basicType = 17;
                obj.data = parseParserContent(childContent, WorldMessage.class);
                break;
            case 8008:
                obj.basicType = 8008;
                obj.data = parseAccompanyOrder(childContent);
                break;
            case 3601:
                obj.basicType = 3;
                obj.data = parseSkillPrompt(childContent);
                break;
            case 3602:
                obj.basicType = 3;
                obj.data = parseParserContent(childContent, VipGiftInfo.class);
                break;
            // Any type not listed, e.g. 4242, lands here: basicType 13, data parsed into
            // DefaultDMMessageData, and parsedType 1, which no other branch sets.
            default:
                obj.parsedType = 1;
                obj.basicType = 13;
                obj.data = parseParserContent(childContent, DefaultDMMessageData.class);
                break;
        }
        return obj;
    }
}
