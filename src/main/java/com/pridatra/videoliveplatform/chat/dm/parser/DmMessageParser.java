/*
 * Turns a raw JSON message body into a DMMessage in two stages. parse reads the top-level "type",
 * "time" and "data" fields, converts the type to an int, and hands everything to the subclass's
 * buildMessage. The parse* helpers are building blocks that buildMessage can use. Each one calls
 * buildData to fill the sender and receiver, attaches a typed content object, and fills it from
 * either the data's nested "content" object or the whole data object, depending on the helper.
 * Every helper accepts a null data object and still returns a DMData with non-null from and to.
 * The class keeps no fields; each call builds fresh objects.
 */
package com.pridatra.videoliveplatform.chat.dm.parser;

import android.support.annotation.NonNull;

import com.pridatra.videoliveplatform.fleet.data.model.FleetItemList;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.chat.SystemNotifyInfo;
import com.pridatra.videoliveplatform.model.chat.VideoAdInfo;
import com.pridatra.videoliveplatform.model.gift.GiftDataInfo;
import com.pridatra.videoliveplatform.model.room.AccompanyOrderInfo;
import com.pridatra.videoliveplatform.model.room.AnchorPKStartOrEndInfo;
import com.pridatra.videoliveplatform.model.room.AnchorPKStateChangeInfo;
import com.pridatra.videoliveplatform.model.room.AnchorPKTaskInfo;
import com.pridatra.videoliveplatform.model.room.BackpackAndRewardInfo;
import com.pridatra.videoliveplatform.model.room.BadgeUpgradeInfo;
import com.pridatra.videoliveplatform.model.room.BambooCouponDataInfo;
import com.pridatra.videoliveplatform.model.room.CaiQuanNumberDataInfo;
import com.pridatra.videoliveplatform.model.room.CaiQuanStateChangeDataInfo;
import com.pridatra.videoliveplatform.model.room.CaiQuanSwitchDataInfo;
import com.pridatra.videoliveplatform.model.room.CaiQuanisPlayingDataInfo;
import com.pridatra.videoliveplatform.model.room.CannonPkDataInfo;
import com.pridatra.videoliveplatform.model.room.ChouJiangStateChangeDataInfo;
import com.pridatra.videoliveplatform.model.room.ChouJiangUserSendGiftDataInfo;
import com.pridatra.videoliveplatform.model.room.CjCardChangeInfo;
import com.pridatra.videoliveplatform.model.room.CommonNoticeInfo;
import com.pridatra.videoliveplatform.model.room.DigTreasureNoticeInfo;
import com.pridatra.videoliveplatform.model.room.JingCaiChangedInfo;
import com.pridatra.videoliveplatform.model.room.LiveRoomNewHostPrizeInfo;
import com.pridatra.videoliveplatform.model.room.RoomInNoticeInfo;
import com.pridatra.videoliveplatform.model.room.RoomTotalMaobiInfo;
import com.pridatra.videoliveplatform.model.room.SkillPromptInfo;
import com.pridatra.videoliveplatform.model.room.StationBagInfo;
import com.pridatra.videoliveplatform.model.room.StationBagNoticeInfo;
import com.pridatra.videoliveplatform.model.room.WinningInLuckyGiftInfo;
import com.pridatra.videoliveplatform.model.userpackage.EffectDataInfo;
import com.pridatra.videoliveplatform.model.vote.ResultBean;
import com.pridatra.videoliveplatform.pgc.common.danmu.content.JsonContentLoader;

import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.dm.logic.entity.DMData;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.dm.logic.entity.IParserDataObject;
import tv.panda.dm.logic.parser.IDMMessageParser;
import tv.panda.videoliveplatform.model.HostLevel;

public abstract class DmMessageParser implements IDMMessageParser {

    /**
     * Returns null only when msgBody is not valid JSON. Any other body yields whatever
     * buildMessage returns, even when "type", "time" or "data" are missing.
     */
    @Override
    public DMMessage parse(String msgBody) {
        DMMessage message = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msgBody);
        } catch (JSONException e) {
            return message;
        }
        // optString gives "" for a missing key, and optJSONObject gives null when "data" is
        // missing or not an object. So buildMessage and every helper below must cope with a null
        // jsonData.
        String type = jsonObject.optString("type");
        String time = jsonObject.optString("time");
        JSONObject jsonData = jsonObject.optJSONObject("data");
        // -1 marks a type that is missing or not a base-10 integer. "type":"1" becomes 1, while ""
        // or "1a" makes parseInt throw; the exception is swallowed and -1 is passed on.
        int dataType = -1;
        try {
            dataType = Integer.parseInt(type, 10);
        } catch (NumberFormatException e) {
        }
        message = buildMessage(time, dataType, jsonData);
        return message;
    }

    /**
     * Subclass hook whose result parse returns unchanged. As set up in parse, time may be an empty
     * string, dataType may be -1 and jsonData may be null.
     */
    abstract public DMMessage buildMessage(String time, int dataType, JSONObject jsonData);

    /**
     * jsonFrom is null when the data has no "from" object. A new From is created and passed to
     * loadData in every case, so the result is never null.
     */
    public DMData.From parseFrom(JSONObject jsonFrom) {
        DMData.From from = new DMData.From();
        from.loadData(jsonFrom);
        return from;
    }

    /**
     * Mirror of parseFrom for the "to" object, with the same non-null result.
     */
    public DMData.To parseTo(JSONObject jsonTo) {
        DMData.To to = new DMData.To();
        to.loadData(jsonTo);
        return to;
    }

    /**
     * Common first step of every content helper. from and to are always set: from the nested
     * objects when jsonData exists, and as empty defaults otherwise. Callers can therefore read
     * dmData.from.rid or dmData.to without null checks, and they set content themselves
     * afterwards.
     */
    @NonNull
    protected DMData buildData(JSONObject jsonData) {
        DMData dmData = new DMData();
        if (jsonData != null) {
            dmData.from = parseFrom(jsonData.optJSONObject("from"));
            dmData.to = parseTo(jsonData.optJSONObject("to"));
        } else {
            dmData.from = new DMData.From();
            dmData.to = new DMData.To();
        }
        return dmData;
    }

    /**
     * Sets content to a bare Object so that it is non-null while carrying no payload; only from
     * and to come from the message.
     */
    @NonNull
    public DMData parseObjectContent(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        dmData.content = new Object();
        return dmData;
    }

    /**
     * content becomes the "content" field as a string. {"content":"hi"} gives "hi" and a number
     * such as 5 gives "5". A missing field or a null jsonData gives "", so content is a String
     * here in every case.
     */
    @NonNull
    public DMData parseTextContent(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        if (jsonData != null) {
            dmData.content = jsonData.optString("content", "");
        } else {
            dmData.content = "";
        }
        return dmData;
    }

    /**
     * This create, attach, then load order recurs below. The GiftDataInfo is attached before any
     * JSON is read, so when the data or its "content" object is missing, the caller still gets a
     * default-valued object rather than null content.
     */
    @NonNull
    public DMData parseGiftContent(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);

        GiftDataInfo giftDataInfo = new GiftDataInfo();
        dmData.content = giftDataInfo;
        if (jsonData != null) {
            JSONObject jsonContent = jsonData.optJSONObject("content");
            if (jsonContent != null) {
                giftDataInfo.loadData(jsonContent);
            }
        }
        return dmData;
    }

    /**
     * Depends on buildData having run first, because the conversion takes the sender's rid from
     * dmData.from together with the nested "content" object.
     */
    @NonNull
    public DMData parseGiftDuiqi(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);

        GiftDataInfo giftDataInfo = new GiftDataInfo();
        dmData.content = giftDataInfo;
        if (jsonData != null) {
            JSONObject jsonContent = jsonData.optJSONObject("content");
            if (jsonContent != null) {
                giftDataInfo.duiqiGift2Gift(dmData.from.rid, jsonContent);
            }
        }
        return dmData;
    }

    /**
     * Unlike parseGiftContent, this passes the whole data object to loadData rather than its
     * "content" child. dataType goes to the constructor, so one GiftBroadcastInfo class can serve
     * several message types.
     */
    @NonNull
    public DMData parseGiftBroadcast(JSONObject jsonData, int dataType) {
        DMData dmData = buildData(jsonData);

        GiftBroadcastInfo giftBroadcastInfo = new GiftBroadcastInfo(dataType);
        dmData.content = giftBroadcastInfo;
        if (jsonData != null) {
            giftBroadcastInfo.loadData(jsonData);
        }
        return dmData;
    }

    /**
     * This and the other numbered parseGiftBroadcast variants follow parseGiftBroadcast step for
     * step. Each differs only in which loadData_ reader on GiftBroadcastInfo receives the whole
     * data object.
     */
    @NonNull
    public DMData parseGiftBroadcast334(JSONObject jsonData, int dataType) {
        DMData dmData = buildData(jsonData);

        GiftBroadcastInfo giftBroadcastInfo = new GiftBroadcastInfo(dataType);
        dmData.content = giftBroadcastInfo;
        if (jsonData != null) {
            giftBroadcastInfo.loadData_334(jsonData);
        }
        return dmData;
    }

    @NonNull
    public DMData parseGiftBroadcast3301(JSONObject jsonData, int dataType) {
        DMData dmData = buildData(jsonData);

        GiftBroadcastInfo giftBroadcastInfo = new GiftBroadcastInfo(dataType);
        dmData.content = giftBroadcastInfo;
        if (jsonData != null) {
            giftBroadcastInfo.loadData_3301(jsonData);
        }
        return dmData;
    }

    @NonNull
    public DMData parseGiftBroadcast3604(JSONObject jsonData, int dataType) {
        DMData dmData = buildData(jsonData);

        GiftBroadcastInfo giftBroadcastInfo = new GiftBroadcastInfo(dataType);
        dmData.content = giftBroadcastInfo;
        if (jsonData != null) {
            giftBroadcastInfo.loadData_3604(jsonData);
        }
        return dmData;
    }

    @NonNull
    public DMData parseGiftBroadcast3303(JSONObject jsonData, int dataType) {
        DMData dmData = buildData(jsonData);

        GiftBroadcastInfo giftBroadcastInfo = new GiftBroadcastInfo(dataType);
        dmData.content = giftBroadcastInfo;
        if (jsonData != null) {
            giftBroadcastInfo.loadData_3303(jsonData);
        }
        return dmData;
    }

    @NonNull
    public DMData parseGiftBroadcast3311(JSONObject jsonData, int dataType) {
        DMData dmData = buildData(jsonData);

        GiftBroadcastInfo giftBroadcastInfo = new GiftBroadcastInfo(dataType);
        dmData.content = giftBroadcastInfo;
        if (jsonData != null) {
            giftBroadcastInfo.loadData_3311(jsonData);
        }
        return dmData;
    }

    /**
     * Reads from the nested "content" object; if that object is absent, the attached
     * SystemNotifyInfo keeps its constructor defaults.
     */
    @NonNull
    public DMData parseSystemNotify(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);

        SystemNotifyInfo systemNotifyInfo = new SystemNotifyInfo();
        dmData.content = systemNotifyInfo;
        if (jsonData != null) {
            JSONObject jsonContent = jsonData.optJSONObject("content");
            if (jsonContent != null) {
                systemNotifyInfo.loadData(jsonContent);
            }
        }
        return dmData;
    }

    /**
     * Same nested-"content" pattern as parseSystemNotify; even an empty data object still yields a
     * non-null JingCaiChangedInfo.
     */
    @NonNull
    public DMData parseJingCaiChanged(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);

        JingCaiChangedInfo jingCaiChangedInfo = new JingCaiChangedInfo();
        dmData.content = jingCaiChangedInfo;
        if (jsonData != null) {
            JSONObject jsonContent = jsonData.optJSONObject("content");
            if (jsonContent != null) {
                jingCaiChangedInfo.loadData(jsonContent);
            }
        }
        return dmData;
    }

    /**
     * Same nested-"content" pattern, yielding a ResultBean.
     */
    @NonNull
    public DMData parseVoteResult(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);

        ResultBean resultBean = new ResultBean();
        dmData.content = resultBean;
        if (jsonData != null) {
            JSONObject jsonContent = jsonData.optJSONObject("content");
            if (jsonContent != null) {
                resultBean.loadData(jsonContent);
            }
        }
        return dmData;
    }

    /**
     * Pulls one string field named key out of data.content. With {"content":{"msg":"hi"}} and key
     * "msg", the content is "hi". A missing data object, "content" object or key gives "", so
     * content is always a String here.
     */
    public DMData parseStringContent(JSONObject jsonData, String key) {
        DMData dmData = buildData(jsonData);
        if (jsonData != null) {
            JSONObject jsonContent = jsonData.optJSONObject("content");
            if (jsonContent != null) {
                dmData.content = jsonContent.optString(key, "");
            } else {
                dmData.content = "";
            }
        } else {
            dmData.content = "";
        }
        return dmData;
    }

    /**
     * Reflective form of the nested-"content" pattern: contentClass needs an accessible
     * no-argument constructor and must implement JsonContentLoader. Any failure is printed, leaves
     * content null and skips loading. This includes a class of the wrong type, because the cast
     * sits inside the try.
     */
    public DMData parseInstanceContent(JSONObject jsonData, Class<?> contentClass) {
        DMData dmData = buildData(jsonData);
        JsonContentLoader giftDataInfo = null;
        try {
            giftDataInfo = (JsonContentLoader) contentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dmData.content = giftDataInfo;
        if (giftDataInfo != null && jsonData != null) {
            JSONObject jsonContent = jsonData.optJSONObject("content");
            if (jsonContent != null) {
                giftDataInfo.loadData(jsonContent);
            }
        }
        return dmData;
    }

    /**
     * Same reflective steps as parseInstanceContent, but for IParserDataObject. These two helpers
     * are the only ones here whose content can end up null.
     */
    public DMData parseParserContent(JSONObject jsonData, Class<?> contentClass) {
        DMData dmData = buildData(jsonData);
        IParserDataObject contentDataInfo = null;
        try {
            contentDataInfo = (IParserDataObject) contentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dmData.content = contentDataInfo;
        if (contentDataInfo != null && jsonData != null) {
            JSONObject jsonContent = jsonData.optJSONObject("content");
            if (jsonContent != null) {
                contentDataInfo.loadData(jsonContent);
            }
        }
        return dmData;
    }

    /**
     * Same nested-"content" pattern, but HostLevel is filled through read instead of loadData.
     */
    public DMData parseHostLevel(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        HostLevel hostLevel = new HostLevel();
        dmData.content = hostLevel;
        if (jsonData != null) {
            JSONObject jsonContent = jsonData.optJSONObject("content");
            if (jsonContent != null) {
                hostLevel.read(jsonContent);
            }
        }
        return dmData;
    }

    /**
     * Nested-"content" pattern for VideoAdInfo; the info keeps its defaults when content is
     * absent.
     */
    @NonNull
    public DMData parseVideoAd(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        VideoAdInfo videoAdInfo = new VideoAdInfo();
        dmData.content = videoAdInfo;
        if (jsonData != null) {
            JSONObject jsonContent = jsonData.optJSONObject("content");
            if (jsonContent != null) {
                videoAdInfo.loadData(jsonContent);
            }
        }
        return dmData;
    }

    /**
     * This and the next six parsers hand the whole data object to loadData, not its "content"
     * child, so each info class reads its own nesting. Only a null jsonData skips loading.
     */
    @NonNull
    public DMData parseChouJiangState(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        ChouJiangStateChangeDataInfo chouJiangStateChangeDataInfo = new ChouJiangStateChangeDataInfo();
        dmData.content = chouJiangStateChangeDataInfo;
        if (jsonData != null) {
            chouJiangStateChangeDataInfo.loadData(jsonData);
        }
        return dmData;
    }

    @NonNull
    public DMData parseChouJiangUserGift(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        ChouJiangUserSendGiftDataInfo chouJiangUserSendGiftDataInfo = new ChouJiangUserSendGiftDataInfo();
        dmData.content = chouJiangUserSendGiftDataInfo;
        if (jsonData != null) {
            chouJiangUserSendGiftDataInfo.loadData(jsonData);
        }
        return dmData;
    }

    @NonNull
    public DMData parseCaiQuanState(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        CaiQuanStateChangeDataInfo caiQuanStateChangeDataInfo = new CaiQuanStateChangeDataInfo();
        dmData.content = caiQuanStateChangeDataInfo;
        if (jsonData != null) {
            caiQuanStateChangeDataInfo.loadData(jsonData);
        }
        return dmData;
    }

    @NonNull
    public DMData parseCaiQuanSwitch(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        CaiQuanSwitchDataInfo caiQuanStateChangeDataInfo = new CaiQuanSwitchDataInfo();
        dmData.content = caiQuanStateChangeDataInfo;
        if (jsonData != null) {
            caiQuanStateChangeDataInfo.loadData(jsonData);
        }
        return dmData;
    }

    @NonNull
    public DMData parseCaiQuanPlaying(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        CaiQuanisPlayingDataInfo caiQuanStateChangeDataInfo = new CaiQuanisPlayingDataInfo();
        dmData.content = caiQuanStateChangeDataInfo;
        if (jsonData != null) {
            caiQuanStateChangeDataInfo.loadData(jsonData);
        }
        return dmData;
    }

    @NonNull
    public DMData parseCaiQuanNumber(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        CaiQuanNumberDataInfo caiQuanNumberDataInfo = new CaiQuanNumberDataInfo();
        dmData.content = caiQuanNumberDataInfo;
        if (jsonData != null) {
            caiQuanNumberDataInfo.loadData(jsonData);
        }
        return dmData;
    }

    @NonNull
    public DMData parseBambooCoupon(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        BambooCouponDataInfo bambooCouponDataInfo = new BambooCouponDataInfo();
        dmData.content = bambooCouponDataInfo;
        if (jsonData != null) {
            bambooCouponDataInfo.loadData(jsonData);
        }
        return dmData;
    }

    /**
     * Only a nested "content" whose own "type" is exactly "inroom" (compared case-sensitively) is
     * read. For example, {"content":{"type":"inroom"}} fills the info, while any other or missing
     * type returns the default RoomInNoticeInfo.
     */
    public DMData parseRoomIn(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        RoomInNoticeInfo roomInNoticeInfo = new RoomInNoticeInfo();
        dmData.content = roomInNoticeInfo;
        if (jsonData != null) {
            JSONObject jsonContent = jsonData.optJSONObject("content");
            if (jsonContent != null) {
                String type = jsonContent.optString("type");
                if ("inroom".equals(type)) {
                    roomInNoticeInfo.read(jsonContent);
                }
            }
        }
        return dmData;
    }

    /**
     * The three anchor PK parsers read from the nested "content" object, unlike the whole-data
     * parsers around them.
     */
    public DMData parseAnchorPKTask(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        AnchorPKTaskInfo anchorPKTaskInfo = new AnchorPKTaskInfo();
        dmData.content = anchorPKTaskInfo;
        if (jsonData != null) {
            JSONObject jsonContent = jsonData.optJSONObject("content");
            if (jsonContent != null) {
                anchorPKTaskInfo.loadData(jsonContent);
            }
        }
        return dmData;
    }

    public DMData parseAnchorPKStartOrEnd(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        AnchorPKStartOrEndInfo anchorPKStartOrEndInfo = new AnchorPKStartOrEndInfo();
        dmData.content = anchorPKStartOrEndInfo;
        if (jsonData != null) {
            JSONObject jsonContent = jsonData.optJSONObject("content");
            if (jsonContent != null) {
                anchorPKStartOrEndInfo.loadData(jsonContent);
            }
        }
        return dmData;
    }

    public DMData parseAnchorPKStateChange(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        AnchorPKStateChangeInfo anchorPKStateChangeInfo = new AnchorPKStateChangeInfo();
        dmData.content = anchorPKStateChangeInfo;
        if (jsonData != null) {
            JSONObject jsonContent = jsonData.optJSONObject("content");
            if (jsonContent != null) {
                anchorPKStateChangeInfo.loadData(jsonContent);
            }
        }
        return dmData;
    }

    /**
     * Another GiftBroadcastInfo variant: dataType goes to the constructor, and loadData_7003 reads
     * the whole data object.
     */
    @NonNull
    public DMData parseGiftBroadcast7003(JSONObject jsonData, int dataType) {
        DMData dmData = buildData(jsonData);

        GiftBroadcastInfo giftBroadcastInfo = new GiftBroadcastInfo(dataType);
        dmData.content = giftBroadcastInfo;
        if (jsonData != null) {
            giftBroadcastInfo.loadData_7003(jsonData);
        }
        return dmData;
    }

    /**
     * From here to the end, every parser follows the whole-data pattern. It attaches a fresh
     * object, then passes the entire jsonData to that object's reader (loadData, parseContent or
     * loadData_9003) only when jsonData is non-null.
     */
    public DMData parseBadgeUpgrade(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        BadgeUpgradeInfo badgeUpgradeInfo = new BadgeUpgradeInfo();
        dmData.content = badgeUpgradeInfo;
        if (jsonData != null) {
            badgeUpgradeInfo.loadData(jsonData);
        }
        return dmData;
    }

    public DMData parseEffect(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        EffectDataInfo effectDataInfo = new EffectDataInfo();
        dmData.content = effectDataInfo;
        if (jsonData != null) {
            effectDataInfo.loadData(jsonData);
        }
        return dmData;
    }

    public DMData parseSkillPrompt(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        SkillPromptInfo skillPromptInfo = new SkillPromptInfo();
        dmData.content = skillPromptInfo;
        if (jsonData != null) {
            skillPromptInfo.loadData(jsonData);
        }
        return dmData;
    }

    public DMData parseCannonPk(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        CannonPkDataInfo cannonPkDataInfo = new CannonPkDataInfo();
        dmData.content = cannonPkDataInfo;
        if (jsonData != null) {
            cannonPkDataInfo.loadData(jsonData);
        }
        return dmData;
    }

    public DMData parseCjCardChange(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        CjCardChangeInfo cjCardChangeInfo = new CjCardChangeInfo();
        dmData.content = cjCardChangeInfo;
        if (jsonData != null) {
            cjCardChangeInfo.loadData(jsonData);
        }
        return dmData;
    }

    /**
     * FleetItemList is filled through parseContent rather than loadData, still from the whole data
     * object.
     */
    public DMData parseFleetItemList(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        FleetItemList fleetItemList = new FleetItemList();
        dmData.content = fleetItemList;
        if (jsonData != null) {
            fleetItemList.parseContent(jsonData);
        }
        return dmData;
    }

    public DMData parseLiveRoomNewHostPrize(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        LiveRoomNewHostPrizeInfo liveRoomNewHostPrizeInfo = new LiveRoomNewHostPrizeInfo();
        dmData.content = liveRoomNewHostPrizeInfo;
        if (jsonData != null) {
            liveRoomNewHostPrizeInfo.loadData(jsonData);
        }
        return dmData;
    }

    public DMData parseRoomTotalMaobi(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        RoomTotalMaobiInfo info = new RoomTotalMaobiInfo();
        dmData.content = info;
        if (jsonData != null) {
            info.loadData(jsonData);
        }
        return dmData;
    }

    /**
     * dataType is passed to the constructor, as in the other broadcast variants; only the reader
     * differs.
     */
    public DMData parseGiftBroadcast9003(JSONObject jsonData, int dataType) {
        DMData dmData = buildData(jsonData);

        GiftBroadcastInfo giftBroadcastInfo = new GiftBroadcastInfo(dataType);
        dmData.content = giftBroadcastInfo;
        if (jsonData != null) {
            giftBroadcastInfo.loadData_9003(jsonData);
        }
        return dmData;
    }

    public DMData parseStationBag(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        StationBagInfo info = new StationBagInfo();
        dmData.content = info;
        if (jsonData != null) {
            info.loadData(jsonData);
        }
        return dmData;
    }

    public DMData parseStationBagNotice(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        StationBagNoticeInfo info = new StationBagNoticeInfo();
        dmData.content = info;
        if (jsonData != null) {
            info.loadData(jsonData);
        }
        return dmData;
    }

    public DMData parseCommonNotice(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        CommonNoticeInfo info = new CommonNoticeInfo();
        dmData.content = info;
        if (jsonData != null) {
            info.loadData(jsonData);
        }
        return dmData;
    }

    public DMData parseBackpackAndReward(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        BackpackAndRewardInfo info = new BackpackAndRewardInfo();
        dmData.content = info;
        if (jsonData != null) {
            info.loadData(jsonData);
        }
        return dmData;
    }

    public DMData parseWinningInLuckyGift(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        WinningInLuckyGiftInfo info = new WinningInLuckyGiftInfo();
        dmData.content = info;
        if (jsonData != null) {
            info.loadData(jsonData);
        }
        return dmData;
    }

    /**
     * Whole-data pattern for AccompanyOrderInfo; content is non-null even when jsonData is null.
     */
    public DMData parseAccompanyOrder(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        AccompanyOrderInfo accompanyOrderInfo = new AccompanyOrderInfo();
        dmData.content = accompanyOrderInfo;
        if (jsonData != null) {
            accompanyOrderInfo.loadData(jsonData);
        }
        return dmData;
    }

    /**
     * Last of the whole-data parsers; a null jsonData leaves the DigTreasureNoticeInfo at its
     * defaults.
     */
    public DMData parseDigTreasureNotice(JSONObject jsonData) {
        DMData dmData = buildData(jsonData);
        DigTreasureNoticeInfo digTreasureNoticeInfo = new DigTreasureNoticeInfo();
        dmData.content = digTreasureNoticeInfo;
        if (jsonData != null) {
            digTreasureNoticeInfo.loadData(jsonData);
        }
        return dmData;
    }
}
