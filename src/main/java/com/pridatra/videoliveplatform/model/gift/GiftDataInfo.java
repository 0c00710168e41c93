/*
 * Gift data entity that can be filled three ways: loadData parses a gift JSON object, the two
 * copyFrom methods take values from a prop definition plus combo content or from another
 * GiftDataInfo, and duiqiGift2Gift turns a team-flag purchase message into gift fields. Every
 * field starts as "", and each filler overwrites only what it reads, so calling one after another
 * layers values. Parsing errors are swallowed by each method's catch, leaving whatever was set
 * before the failing step.
 */
package com.pridatra.videoliveplatform.model.gift;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.pgc.common.danmu.content.ComboGiftContent;

import org.json.JSONObject;

/**
 * 礼物数据实体类
 *
 */
public class GiftDataInfo {

    public String id = "";
    public String name = "";
    public String price = "";
    public String effective = "";
    public String combo = "";
    public String group = "";
    public String newBamboos = "";
    public String img = "";
    public String avatar = "";
    public String effectImg = ""; // 动画
    public String hostname = ""; // 主人姓名
    public String power = ""; //能量值
    public String snowball= "";
    public String position= "";
    public String times = "";
    public String countdown = "";
    public String begintime = "";
    public String eventid = "";
    public String animation ="";
    public String roomeffectid ="";
    public String fb = "";
    public String duiqiMsg = "";//在连赠礼物的消息体中
    public String duiqiMsgColor ="";//在连赠礼物的消息体中

    /**
     * Steps run in order inside one try, so a failure at any step keeps the fields set above it
     * and skips all below it.
     */
    public void loadData(JSONObject json) {
        try {
            // has guards mean an absent key leaves the field's earlier value in place, so loadData
            // can merge into an already filled object.
            if (json.has("id")) {
                this.id = json.getString("id");
            }
            if (json.has("name")) {
                this.name = json.getString("name");
            }
            if (json.has("price")) {
                this.price = json.getString("price");
            }
            if (json.has("power")) {
                this.power = json.getString("power");
            }
            if(json.has("begintime")){
                this.begintime = json.optString("begintime");
            }

            if(json.has("countdown")){
                this.countdown = json.optString("countdown");
            }
            if(json.has("times")){
                this.times = json.optString("times");
            }
            if(json.has("eventid")){
                this.eventid = json.optString("eventid");
            }
            if(json.has("animation")){
                this.animation = json.optString("animation");
            }

            if (json.has("snowball")) {
                this.snowball = json.getString("snowball");
            }

            if (json.has("effective")) {
                this.effective = json.getString("effective");
            }
            if (json.has("combo")) {
                this.combo = json.getString("combo");
            }
            if (json.has("group")) {
                this.group = json.getString("group");
            }
            if (json.has("newBamboos")) {
                this.newBamboos = json.getString("newBamboos");
            }
            if (json.has("avatar")) {
                this.avatar = json.getString("avatar");
            }
            if (json.has("position")) {
                this.position = json.getString("position");
            }
            // Unlike the guarded keys, optString always assigns, writing "" when hostname is
            // absent.
            this.hostname = json.optString("hostname");

            // getJSONObject throws when "pic" is missing or not an object, which jumps to the
            // catch and leaves img, effectImg, roomeffectid and fb untouched.
            JSONObject jsonpic = json.getJSONObject("pic");
            if (jsonpic != null) {
                // Same rule one level down: a missing "pc" throws, so the null checks that follow
                // only pass for a present object.
                JSONObject jsonpc = jsonpic.getJSONObject("pc");
                if (jsonpc != null && jsonpc.has("chat")) {
                    this.img = jsonpc.getString("chat");
                }
                if (jsonpc != null && jsonpc.has("effect")) {
                    this.effectImg = jsonpc.getString("effect");
                }
            }

            // optJSONObject returns null instead of throwing, so a missing "roomeffect" just
            // leaves roomeffectid as it was.
            JSONObject jsonRoomEffect = json.optJSONObject("roomeffect");
            if (null != jsonRoomEffect) {
                roomeffectid = jsonRoomEffect.optString("id");
            }

            if(json.has("fb")){
                fb = json.getString("fb");
            }
        } catch (Exception e) {

        }
    }

    public String getRoomEffectId() {
        return roomeffectid;
    }

    /**
     * True when fb holds any non-empty text; null or "" gives false.
     */
    public boolean hasFb(){
        return !TextUtils.isEmpty(fb);
    }

    /**
     * Takes id, price, position, icon and name from the prop definition and combo and hostname
     * from the combo content. gift.img must be non-null, as its icon is read outside any try.
     * Other fields keep their current values.
     */
    public void copyFrom(PropInfo.PropData gift,ComboGiftContent media){
        this.id = gift.gid;
        // A non-empty gprice wins over price: gprice "" with price "10" gives "10", while gprice
        // "8" gives "8".
        if(!TextUtils.isEmpty(gift.gprice)){
            this.price =  gift.gprice;
        }else {
            this.price =  gift.price;
        }
        this.position = gift.positionStr;
        this.img = gift.img.icon;
        this.name = gift.name;
        this.combo =media.combo;
        this.hostname= media.hostname;
    }

    /**
     * Copies all 23 fields from gdi and returns this, so a copy can be written as new
     * GiftDataInfo().copyFrom(other).
     */
    public GiftDataInfo copyFrom(GiftDataInfo gdi){
        this.id = gdi.id;
        this.name = gdi.name;
        this.price= gdi.price ;
        this.effective= gdi.effective;
        this.combo = gdi.combo;
        this.group= gdi.group;
        this.newBamboos= gdi.newBamboos;
        this.img = gdi.img;
        this.avatar= gdi.avatar;
        // 动画
        this.effectImg = gdi.effectImg;
        this.hostname= gdi.hostname ; // 主人姓名
        this.power =gdi.power ; //能量值
        this.snowball= gdi.snowball ;
        this.position= gdi.position;
        this.times= gdi.times;
        this.countdown= gdi.countdown;
        this.begintime= gdi.begintime;
        this.eventid= gdi.eventid;
        this.animation =gdi.animation;
        this.roomeffectid =gdi.roomeffectid;
        this.fb = gdi.fb;
        this.duiqiMsg = gdi.duiqiMsg;//在连赠礼物的消息体中
        this.duiqiMsgColor = gdi.duiqiMsgColor;//在连赠礼物的消息体中
        return this;
    }
    /**
     * Maps a team-flag combo message onto gift fields, prefixing ids with the room id so flags
     * from different rooms do not share an id or group. Keys not present leave their fields as
     * they were.
     */
    public void duiqiGift2Gift(String rid,JSONObject json) {
        try {

            if (json.has("comboTimes")) {
                this.combo = json.getString("comboTimes");
            }
            // id and group get the same value: rid "123" with flagid "7" gives "123_7" for both.
            if (json.has("flagid")) {
                this.id = rid+"_"+json.getString("flagid");
                this.group = rid+"_"+json.getString("flagid");
            }
            // The name is built only when both keys exist: buyFlagNum "3" and buyFlagName "X" give
            // "3面X战队队旗".
            if(json.has("buyFlagName")&&json.has("buyFlagNum")){
                this.name =json.getString("buyFlagNum")+"面"+json.getString("buyFlagName")+"战队队旗";
            }

            if(json.has("barrageMessage")){//应该显示的连赠消息
                this.duiqiMsg = json.getString("barrageMessage");
            }
            if(json.has("color")){//字体颜色
                this.duiqiMsgColor = json.getString("color");
            }
            if(json.has("avatar")){
                this.avatar = json.getString("avatar");
            }
            if(json.has("comboPic")){
                this.img = json.getString("comboPic");
            }

        } catch (Exception e) {

        }
    }
}
