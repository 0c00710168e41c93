/*
 * Streams one banner or navigation entry from a Gson JsonReader into plain string fields, plus a
 * nested definition option. read walks the object's keys. A field is assigned only when
 * JsonReaderHelper.isKeyMatchedNotNull accepts the key at the reader's current position, and every
 * other value is skipped so the reader stays aligned. getClickTrace and getH5gid expose two of the
 * parsed fields through ClickTraceSource. DataList holds two lists of this same type, banners and
 * navs.
 */
package com.pridatra.videoliveplatform.model.list;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.base.stat.ClickTraceSource;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.util.ArrayList;

import tv.panda.videoliveplatform.model.IDataInfo;

public class SliderNaviItemInfo implements ClickTraceSource, IDataInfo {
    public String roomid = "";//“房间号”
    public String img = "";//“图片地址”
    public String url = "";//“跳转地址”
    public String title = "";//“标题”
    public String type = "";//“跳转类型”
    public String style_type = "";//“样式类型”
    public String display_type = "";//"显示类型"
    public String click_trace = "";//点击统计字段
    public String click_id = "";//"点击事件上报id"
    public String room_key = "";//"房间信息key"
    public String hardware = "";
    public String h5gid = "";
    /**
     * Created up front so read can fill it in place; a missing definition_option key leaves this
     * empty instance, not null.
     */
    public DefinitionOption definition_option = new DefinitionOption();//清晰度配置
    public String xy_stat = "";
    public String tx_stat = "";

    /**
     * Never set by read, so parsed items have false unless other code marks them.
     */
    public boolean isMoreFunction;// 用于判定打开更多页面

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            // The helper gets the reader as well as the key, so the check can depend on the
            // pending value and not just the name.
            if (JsonReaderHelper.isKeyMatchedNotNull("roomid", key, reader)) {
                roomid = reader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("img", key, reader)) {
                img = reader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("url", key, reader)) {
                url = reader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("title", key, reader)) {
                title = reader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("type", key, reader)) {
                type = reader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("style_type", key, reader)) {
                style_type = reader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("display_type", key, reader)) {
                display_type = reader.nextString();
            }else if(JsonReaderHelper.isKeyMatchedNotNull("click_trace", key, reader)) {
                click_trace = reader.nextString();
            } else if(JsonReaderHelper.isKeyMatchedNotNull("click_id",key,reader)){
                click_id = reader.nextString();
            } else if(JsonReaderHelper.isKeyMatchedNotNull("room_key",key,reader)){
                room_key = reader.nextString();
            } else if(JsonReaderHelper.isKeyMatchedNotNull("hardware",key,reader)){
                hardware = reader.nextString();
            } else if(JsonReaderHelper.isKeyMatchedNotNull("definition_option",key,reader)){
                // Hands the reader to the nested object, which must consume its whole value before
                // the loop asks for the next name.
                definition_option.read(reader);
            } else if(JsonReaderHelper.isKeyMatchedNotNull("xy_stat",key,reader)){
                xy_stat = reader.nextString();
            } else if(JsonReaderHelper.isKeyMatchedNotNull("tx_stat",key,reader)){
                tx_stat = reader.nextString();
            }else if(JsonReaderHelper.isKeyMatchedNotNull("h5gid",key,reader)){
                h5gid = reader.nextString();
            } else {
                // Consumes the value of an unknown key, or one the helper rejected; without it the
                // next nextName would find a value and JsonReader would throw.
                reader.skipValue();
            }
        }
        // Closes this object so a caller iterating an array can go on to the next element.
        reader.endObject();
    }

    @Override
    public String getClickTrace() {
        return click_trace;
    }

    @Override
    public String getH5gid(){
        return this.h5gid;
    }

    public static class ResponseData {
        /**
         * Starts at -1, so an envelope without errno is not taken as 0.
         */
        public int errno = -1;
        public String errmsg = "";
        public String authseq = "";
        public DataList data;
    }

    /*
    * 数据体，包含banner和nav两个列表
    * */
    public static class DataList {
        public ArrayList<SliderNaviItemInfo> banners;//“banner位列表”
        public ArrayList<SliderNaviItemInfo> navs;//“导航位列表”
    }
}
