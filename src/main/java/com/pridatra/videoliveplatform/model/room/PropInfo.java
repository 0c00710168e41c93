/*
 * Parses the room's gift list from a Gson stream into PropData entries and turns each entry's
 * comma-separated display positions into a bit mask. read walks a top-level object, building one
 * PropData per element of the items array and taking the count from total; other keys are skipped.
 * Each PropData later derives its pack options on demand in getPackList, which pairs pack and
 * packMessage entries by index and caches the result. The static convertPositionFlag ties the
 * position text to the POSITION_FLAG constants.
 */
package com.pridatra.videoliveplatform.model.room;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.PropInfoAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 房间礼物获取结果
 */
@JsonAdapter(PropInfoAdapter.class)
public class PropInfo implements IDataInfo {
    //错误
    public static final int ERR_NOT_OK = -1;
    public static final int ERR_OK = 0;

    //礼物类型
    public static final int PROP_TYPE_GIFT = 1; //礼物
    public static final int PROP_TYPE_BAMBOO = 2; //竹子
    public static final int PROP_TYPE_CHARGE = 3; //充值

    public int dataNum = 0; //数据总数
    public List<PropData> allData = new ArrayList<>();
    /**
     * read does not change this, so it stays ERR_NOT_OK after parsing.
     */
    public int error = ERR_NOT_OK;

    //显示位置flag
    public static final int POSITION_FLAG_CHAT_MSG = (1<<1); //聊天区
    /**
     * Each flag is bit n for position number n, the same bit convertPositionFlag sets, so "1,3"
     * gives CHAT_MSG | RUNNING_V, 2 | 8 = 10.
     */
    public static final int POSITION_FLAG_EFFECT = (1<<2); //特效区
    public static final int POSITION_FLAG_RUNNING_V = (1<<3); //竖飘区
    public static final int POSITION_FLAG_RUNNING_H = (1<<4); //横飘区

    public static class Img {
        public String icon = "";    //图标
        public String effect = "";    //特效
        public String ext = "";    //扩展
    }

    public static class PropPack {
        public String name;	//礼物数量 1个 10个 100个
        public String message;	//说明
    }

    public static class PropData implements Cloneable{
        /**
         * read never sets type, so every parsed item keeps 1 and isGift returns true for it.
         */
        public int type = 1; //数据类型
        public String gid = ""; //礼物ID
        public String name = "";    //名称
        public Img img = new Img();     //图片
        public String price = ""; //价格
        /**
         * Bit mask from convertPositionFlag; -1 means the position text was empty or didn't parse.
         */
        public int position = -1; //显示位置
        public String positionStr = ""; //显示位置描述
        public String gprice = "";
        public String url = "";
        public String desc = "";
        public String pack = "";
        public String free = "";
        public String count = "";
        public String packPrice = "";
        /**
         * Set from the first pack name getPackList reads, or to 1 when the default pack is added;
         * 0 until then.
         */
        public int androidCount;//默认数量，取第一个档位
        public String androidPriceStr = "";
        public boolean isSelect;//礼物面板选中状态
        public String combo = "";
        public String packMessage = "";
        public String cate = "";//礼物类型

        public boolean isGift() {
            return type == PROP_TYPE_GIFT;
        }

        public boolean isBamboo() {
            return type == PROP_TYPE_BAMBOO;
        }

        /**
         * Built lazily and cached by getPackList; later changes to pack or packMessage don't
         * rebuild it.
         */
        public List<PropPack> packList;

        /**
         * Splits pack and packMessage on commas and pairs them by index, skipping empty names but
         * keeping their index, so pack "10,,99" with packMessage "a,b,c" gives (10,a) and (99,c)
         * and androidCount 10. parseInt runs only while androidCount is 0, so a non-integer first
         * name ends the loop after that entry is added. If the list is still empty, a single "1"
         * pack is added and androidCount becomes 1.
         */
        public List<PropPack> getPackList() {
            if (packList == null) {
                packList = new ArrayList<>();
                try {
                    String[] packs = pack.split(",");
                    String[] packMessages = packMessage.split(",");
                    for (int i=0;i<packs.length;i++) {
                        if (!TextUtils.isEmpty(packs[i])){
                            PropPack proppack = new PropPack();
                            if(packs[i]!=null)
                                proppack.name  = packs[i];
                            if(i<packMessages.length && packMessages[i]!=null)
                                proppack.message = packMessages[i];
                            packList.add(proppack);
                                
                            if(androidCount == 0) {
                                androidCount = Integer.parseInt(proppack.name);
                            }
                        }
                    }
                } catch (Throwable t){
                    addDefaultPack();
                }
                addDefaultPack();
            }
            return packList;
        }

        /**
         * Acts only on an existing empty list, so calling it after entries were added changes
         * nothing.
         */
        protected void  addDefaultPack(){
            if(packList != null && packList.size() == 0){
                final PropPack temp = new PropPack();
                temp.name = "1";
                temp.message = "一心一意";
                androidCount = 1;
                packList.add(temp);
            }
        }

        /**
         * Object.clone copies fields shallowly, so the copy shares img and packList with this
         * PropData.
         */
        @Override
        public Object clone() {
            Object clone = null;
            try{
                clone = (PropData) super.clone();
            }catch(CloneNotSupportedException e){
                System.out.println(e.toString());
            }
            return clone;
        }
    }

    public PropData instancePropData() {
        return new PropData();
    }

    @Override
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name_in_data = reader.nextName();
            if(name_in_data.equalsIgnoreCase("items")) {
                // items must be an array of objects; the string fields use nextString outside any
                // try, so a JSON null in an item ends the whole read with an exception.
                reader.beginArray();

                while (reader.hasNext()) {
                    reader.beginObject();
                    PropData propData = new PropData();
                    while (reader.hasNext()) {
                        String field_name_in_item = reader.nextName();

                        if ("gid".equalsIgnoreCase(field_name_in_item)) {
                            propData.gid = reader.nextString();
                        } else if ("name".equalsIgnoreCase(field_name_in_item)) {
                            propData.name = reader.nextString();
                        } else if ("img".equalsIgnoreCase(field_name_in_item)) {
                            reader.beginObject();
                            while (reader.hasNext()) {
                                String field_name_in_img = reader.nextName();

                                if ("icon".equalsIgnoreCase(field_name_in_img)) {
                                    propData.img.icon = reader.nextString();
                                } else if ("effect".equalsIgnoreCase(field_name_in_img)) {
                                    propData.img.effect = reader.nextString();
                                } else if ("ext".equalsIgnoreCase(field_name_in_img)) {
                                    propData.img.ext = reader.nextString();
                                } else {
                                    reader.skipValue();
                                }
                            }
                            reader.endObject();
                        } else if ("price".equalsIgnoreCase(field_name_in_item)) {
                            propData.price = reader.nextString();
                        } else if ("packPrice".equalsIgnoreCase(field_name_in_item)) {
                            propData.packPrice = reader.nextString();
                        } else if("position".equalsIgnoreCase(field_name_in_item)) {
                            // The raw text is kept alongside the mask, e.g. "2,4" gives position 4
                            // | 16 = 20.
                            propData.positionStr = reader.nextString();
                            propData.position = convertPositionFlag(propData.positionStr);
                        } else if("gprice".equalsIgnoreCase(field_name_in_item)) {
                            propData.gprice = reader.nextString();
                        } else if("desc".equalsIgnoreCase(field_name_in_item)) {
                            propData.desc = reader.nextString();
                        } else if("pack".equalsIgnoreCase(field_name_in_item)) {
                            propData.pack = reader.nextString();
                        } else if("free".equalsIgnoreCase(field_name_in_item)) {
                            propData.free = reader.nextString();
                        } else if("count".equalsIgnoreCase(field_name_in_item)) {
                            propData.count = reader.nextString();
                        } else if("packMessage".equalsIgnoreCase(field_name_in_item)) {
                            propData.packMessage = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                    }
                    // Items are appended, so reading twice into one PropInfo doubles the list.
                    allData.add(propData);

                    reader.endObject();
                }

                reader.endArray();
            } else if (name_in_data.equalsIgnoreCase("total")) {
                try {
                    // total may arrive as text or a number; text that isn't an integer is logged
                    // and dataNum keeps its value.
                    dataNum = Integer.parseInt(reader.nextString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                reader.skipValue();
            }
        } // end while
        reader.endObject();
    }

    /**
     * Empty or null text returns -1, as does any entry that isn't a decimal integer, since the
     * exception skips the assignment to ret. Text of only commas, such as ",", splits to no
     * entries and returns 0. Int shifts use the low five bits, so position 33 sets the same bit as
     * position 1.
     */
    public static int convertPositionFlag(String positionStr) {
        int ret = -1;
        if(!TextUtils.isEmpty(positionStr)) {
            try {
                int flagBits = 0;
                String[] flags = positionStr.split(",");
                if( flags.length > 0) {
                    int temp;
                    for (String flag : flags) {
                        temp = Integer.parseInt(flag, 10);
                        flagBits |= (1<<temp);
                    }
                }
                ret = flagBits;
            } catch (Exception e) {}
        }

        return ret;
    }
}
