/*
 * Parses a JSON object holding a total and an items array into LabaojiDrawRecordList, with one
 * LabaojiDrawRecordItem per array element. The outer read hands the shared JsonReader to each
 * item's read, which consumes exactly one object and skips any member it doesn't know. Every item
 * field is a string that keeps its empty default when the member is missing or JSON null. The
 * annotation points Gson at LabaojiDrawRecordListAdapter.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.data.entity.adapter.LabaojiDrawRecordListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 拉霸机抽奖记录
 */

@JsonAdapter(LabaojiDrawRecordListAdapter.class)
public class LabaojiDrawRecordList implements IDataInfo{
    /**
     * Kept as text; stays "0" unless read finds a non-empty string or number for it.
     */
    public String total = "0";
    public List<LabaojiDrawRecordItem> items = new ArrayList<>();

    /**
     * A non-static inner class, so each item needs an enclosing LabaojiDrawRecordList instance;
     * read creates them through its own this.
     */
    public class LabaojiDrawRecordItem {
        public String id = "";
        public String ver = "";
        public String createtime = "";
        public String updatetime = "";
        public String lbid = "";
        public String rid = "";
        public String rname = "";
        public String mobile = "";
        public String cardnum = "";
        public String status = "";
        public String extra = "";
        public String akey = "";
        public String name = "";
        public String cate = "";
        public String unit = "";
        public String akname = "";

        public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException{
            reader.beginObject();
            while(reader.hasNext()){
                String tagname = reader.nextName();
                // Each branch checks for JSON null before nextString; a null member falls through
                // to the final else and is skipped, so the field keeps its default. A numeric
                // value is accepted and stored as text.
                if ("id".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.id = reader.nextString();
                }else if ("ver".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.ver = reader.nextString();
                }else if ("createtime".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.createtime = reader.nextString();
                }else if ("updatetime".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.updatetime = reader.nextString();
                }else if ("lbid".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.lbid = reader.nextString();
                }else if ("rid".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.rid = reader.nextString();
                }else if ("rname".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.rname = reader.nextString();
                }else if ("mobile".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.mobile = reader.nextString();
                }else if ("cardnum".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.cardnum = reader.nextString();
                }else if ("status".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.status = reader.nextString();
                }else if ("extra".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.extra = reader.nextString();
                }else if ("akey".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.akey = reader.nextString();
                }else if ("name".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.name = reader.nextString();
                }else if ("cate".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.cate = reader.nextString();
                }else if ("unit".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.unit = reader.nextString();
                }else if ("akname".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.akname = reader.nextString();
                }else{
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    @Override
    public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
        reader.beginObject();
        while(reader.hasNext()){
            String strName = reader.nextName();
            if ("total".equals(strName)){
                // nextString throws on null, objects, arrays and booleans; the catch prints the
                // trace and skips that value so the loop goes on. For "total":null the field stays
                // "0", and for "total":"" the empty-string check keeps "0" too.
                try {
                    String value = reader.nextString();
                    if (null != value && value.compareTo("") != 0){
                        this.total = value;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    reader.skipValue();
                }
            }else if ("items".equals(strName) && reader.peek() != JsonToken.NULL){
                reader.beginArray();
                while (reader.hasNext()){
                    LabaojiDrawRecordItem drawItem = new LabaojiDrawRecordItem();
                    drawItem.read(reader);
                    // Appended to whatever the list already holds, since read doesn't clear it
                    // first.
                    this.items.add(drawItem);
                }
                reader.endArray();
            }else{
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
