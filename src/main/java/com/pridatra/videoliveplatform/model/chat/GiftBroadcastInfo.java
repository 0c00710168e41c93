/*
 * Parses one gift or event broadcast JSON message into flat string fields. The message has "from",
 * "to" and "content" sections. loadData reads the fields shared by all kinds. Each loadData_NNNN
 * variant first runs loadData, then reads or overrides extra keys under "content"; loadData_3311
 * builds on loadData_3303 instead. Every parser swallows its exceptions, so a failure keeps
 * whatever was assigned before it. A missing section leaves its fields as they were, but a missing
 * key inside a present section becomes "" through optString.
 */
package com.pridatra.videoliveplatform.model.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.panda.account.util.VipCateResolver;

/**
 * 广播信息
 */
public class GiftBroadcastInfo {
    /** 	送礼者昵称 */
    public String fromNickName = "";
    /** 	接收者昵称 */
    public String toNickName = "";
    /** 	房间号 */
    public String toRoomid = "";

    public String eventid = "";
    /** 	礼物id */
    public String giftid = "";
    public String begintime = "";
    public String bag = "";
    public String countdown = "";
    /** 	房间跑道上显示的文案 */
    public String roomshow = "";
    /** 	平台跑道上显示的文案 */
    public String platshow = "";
    /** 	在波道上显示的连击数 */
    public String usercombo = "";
    /** 	图标地址 */
    public String m_icon = "";
    /** 	礼物描述 */
    public String giftDesc = "";
    /** 	礼物名称 */
    public String giftName = "";

    /** 	礼物自定义消息 */
    public String customMsg = "";

    /**
     * Read from the "to" section, not from content.
     */
    public String xid = "";
    /**
     * Filled from the same "to.roomid" key as toRoomid, so both hold the same value.
     */
    public String roomid = "";
    public String position = "";
    /**
     * fromto, beforecombo and aftercombo come from content.giftinfo; loadData_9003 later reuses
     * the two combo fields for level values.
     */
    public String fromto = "";
    public String beforecombo = "";
    public String aftercombo = "";
    public String total = "";
    public String validtime = "";
    public String times = "";
    /** 	特效礼物资源id */
    public String resourceid = "";
    public String xinyan = "";
    /** 	跳转到的页面 */
    public String jumpType = "";
    /** 	页面地址值 */
    public String jumpValue = "";
    /**
     * Set only by loadData_334.
     */
    public String style_type = "";

    /**
     * Read from content "id" by loadData_334 alone; this is separate from giftid, which comes from
     * content "giftid".
     */
    public String gift_id = "";
    /** 	炸金花 类型 */
    public String ctype = "";
    /** 	炸金花 最后中的类型 */
    public String winNum = "";
    /** 	炸金花 参与的玩家昵称 */
    public List<String> enames;

    /** 	vip信息-vip分类 */
    public int vip_cate;
    /** 	vip信息-vip级别 */
    public int vip_level;
    /** 	横幅配置*/
    public Map<String,BannerConfItem> mBannerConfItemMap;
    ////////////
    public int dataType = -1;

    /**
     * Leaves dataType at -1.
     */
    public GiftBroadcastInfo(){

    }

    /**
     * Stores a caller-chosen kind; none of the parsers here reads or changes it.
     */
    public GiftBroadcastInfo(int _dataType){
        dataType = _dataType;
    }

    /**
     * Fills fields section by section. With content {"mobile":{"pic":{"m_icon":"x"}}} and no
     * "pic", m_icon becomes "x".
     */
    public void loadData(JSONObject jsonContent){
        try{

            JSONObject jsonfrom = jsonContent.optJSONObject("from");
            if(jsonfrom!=null){
                fromNickName = jsonfrom.optString("nickName");
            }
            JSONObject jsonto = jsonContent.optJSONObject("to");
            if(jsonto!=null){
                toNickName = jsonto.optString("nickName");
                // toRoomid and roomid are deliberately both taken from to.roomid.
                toRoomid = jsonto.optString("roomid");
                xid = jsonto.optString("xid");
                roomid = jsonto.optString("roomid");
            }
            JSONObject jsoncontent = jsonContent.optJSONObject("content");
            if(jsoncontent!=null){
                eventid = jsoncontent.optString("eventid");
                begintime = jsoncontent.optString("begintime");
                countdown = jsoncontent.optString("countdown");
                roomshow = jsoncontent.optString("roomshow");
                platshow = jsoncontent.optString("platshow");
                usercombo = jsoncontent.optString("usercombo");
                times = jsoncontent.optString("times");
                giftid = jsoncontent.optString("giftid");
                // The JSON key is lower-case "custommsg", unlike the field name.
                customMsg = jsoncontent.optString("custommsg");
                position = jsoncontent.optString("position");
                bag = jsoncontent.optString("bag");
                total = jsoncontent.optString("total");
                validtime = jsoncontent.optString("validtime");
                resourceid = jsoncontent.optString("resourceid");


                // A top-level content.pic wins; content.mobile.pic is used only when it is absent.
                // If neither exists, m_icon keeps its earlier value.
                JSONObject jsonPic = jsoncontent.optJSONObject("pic");
                if(jsonPic!=null){
                    m_icon = jsonPic.optString("m_icon");
                }else {
                    JSONObject jsonMobile = jsoncontent.optJSONObject("mobile");
                    if(jsonMobile!=null){
                        JSONObject jsonPic1 = jsonMobile.optJSONObject("pic");
                        if(jsonPic1!=null){
                            m_icon = jsonPic1.optString("m_icon");
                        }
                    }
                }
                // These giftinfo keys are camel-case ("fromTo", "beforeCombo", "afterCombo"),
                // unlike the other keys here.
                JSONObject jsonGiftInfo = jsoncontent.optJSONObject("giftinfo");
                if(jsonGiftInfo!=null){
                    giftDesc = jsonGiftInfo.optString("desc");
                    giftName = jsonGiftInfo.optString("name");
                    fromto = jsonGiftInfo.optString("fromTo");
                    beforecombo = jsonGiftInfo.optString("beforeCombo");
                    aftercombo = jsonGiftInfo.optString("afterCombo");
                }
            }
        }
        catch (Exception e){

        }
    }
    /**
     * Adds the gift_id and style_type fields on top of the base fields.
     */
    public void loadData_334(JSONObject jsonContent){
        loadData(jsonContent);
        try{
            JSONObject jsoncontent = jsonContent.optJSONObject("content");
            if(jsoncontent!=null){
                gift_id = jsoncontent.optString("id");
                style_type = jsoncontent.optString("style_type");
            }

        }catch(Throwable e){}
    }

    /**
     * Replaces the giftName read from giftinfo.name with content.giftname; if that key is absent,
     * giftName becomes "".
     */
    public void loadData_3303(JSONObject jsonContent){
        loadData(jsonContent);
        try{
            JSONObject jsoncontent = jsonContent.optJSONObject("content");
            if(jsoncontent!=null){
                giftName = jsoncontent.optString("giftname");
                jumpType = jsoncontent.optString("jumpType");
                jumpValue = jsoncontent.optString("jumpValue");
            }
        }catch(Throwable e){}
    }

    /**
     * vip_cate is the result of passing the raw string to VipCateResolver.resolveCate. vip_level
     * falls back to 0 when the key is missing or not numeric.
     */
    public void loadData_3301(JSONObject jsonContent){
        loadData(jsonContent);
        try{
            JSONObject jsoncontent = jsonContent.optJSONObject("content");
            if(jsoncontent!=null){
                giftName = jsoncontent.optString("giftname");
                String vip_cate_str = jsoncontent.optString("vip_cate");
                vip_cate = VipCateResolver.resolveCate(vip_cate_str);
                vip_level = jsoncontent.optInt("vip_level",0);
            }
        }catch(Throwable e){}
    }

    /**
     * Combines the 3301 VIP fields with the 3303 jump fields, and also overrides giftName.
     */
    public void loadData_3604(JSONObject jsonContent){
        loadData(jsonContent);
        try{
            JSONObject jsoncontent = jsonContent.optJSONObject("content");
            if(jsoncontent!=null){
                giftName = jsoncontent.optString("giftname");
                String vip_cate_str = jsoncontent.optString("vip_cate");
                vip_cate = VipCateResolver.resolveCate(vip_cate_str);
                vip_level = jsoncontent.optInt("vip_level",0);
                jumpType = jsoncontent.optString("jumpType");
                jumpValue = jsoncontent.optString("jumpValue");
            }
        }catch(Throwable e){}
    }

    /**
     * getJSONArray throws when "enames" is missing or is not an array. The catch then stops
     * parsing, so ctype and winNum stay set while enames keeps its prior value.
     */
    public void loadData_7003(JSONObject jsonContent){
        loadData(jsonContent);
        try{
            JSONObject jsoncontent = jsonContent.optJSONObject("content");
            if(jsoncontent!=null){
                ctype = jsoncontent.optString("ctype");
                winNum = jsoncontent.optString("winNum");

                JSONArray enamesArray = jsoncontent.getJSONArray("enames");
                if(enamesArray!=null){
                    enames = new ArrayList<>();
                    // optString turns each element into its string form, so a number 5 becomes "5"
                    // and null elements become "".
                    for(int i=0;i<enamesArray.length();i++){
                        enames.add(enamesArray.optString(i));
                    }
                }
            }
        }catch(Throwable e){}
    }

    /**
     * Reuses the combo fields for a level change. With old_level "3" and new_level "4",
     * beforecombo becomes "3" and aftercombo "4", replacing the giftinfo values.
     */
    public void loadData_9003(JSONObject jsonContent){
        loadData(jsonContent);
        try{
            JSONObject jsoncontent = jsonContent.optJSONObject("content");
            if(jsoncontent!=null){
                beforecombo = jsoncontent.optString("old_level");
                aftercombo = jsoncontent.optString("new_level");
            }
        }catch(Throwable e){}
    }

    /**
     * Runs the full 3303 parse first, which in turn runs loadData, then adds the banner
     * configuration from content.bconf.
     */
    public void loadData_3311(JSONObject jsonContent){
        loadData_3303(jsonContent);
        try{
            JSONObject jsoncontent = jsonContent.optJSONObject("content");
            if(jsoncontent!=null){
                JSONObject confObject = jsoncontent .optJSONObject("bconf");
                if(confObject!=null){
                    // A fresh map is built on each call, so earlier entries are replaced, not
                    // merged.
                    mBannerConfItemMap = new HashMap<String,BannerConfItem>();
                    Iterator<String> keys = confObject.keys();
                    while(keys.hasNext()){
                        String key = keys.next();
                        // Entries that are not objects are skipped. For example,
                        // {"a":{"v":"Hi","c":"#ffffff"}} maps key "a" to value "Hi" and colour
                        // "#ffffff".
                        JSONObject jsonconconfitem = confObject.optJSONObject(key);
                        if(jsonconconfitem!=null){
                            BannerConfItem item = new BannerConfItem();
                            item.value = jsonconconfitem.optString("v");
                            item.color = jsonconconfitem.optString("c");
                            mBannerConfItemMap.put(key, item);
                        }
                    }

                }

            }
        }catch(Throwable e){}
    }
    /**
     * A non-static inner class, so each item is tied to a GiftBroadcastInfo instance; here items
     * are only created inside loadData_3311.
     */
    public class BannerConfItem{
        /** 	文案 */
        public String value ="";
        /** 	颜色值  文案显示时候用#fffffff表示 */
        public String color = "";
    }
}
