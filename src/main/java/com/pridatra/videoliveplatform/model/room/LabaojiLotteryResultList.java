/*
 * Parses a top-level JSON array, not an object, into LabaojiLotteryResultList, with one
 * LabaojiLotteryResultItem per element in array order. Each item's read consumes one object from
 * the shared JsonReader. String fields skip JSON null and keep their empty default, while the
 * numeric and boolean fields are read inside try blocks that print and skip values of the wrong
 * type. The annotation points Gson at LabaojiLotteryResultListAdapter.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.data.entity.adapter.LabaojiLotteryResultListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 拉霸机投注池当前奖品信息
 */

@JsonAdapter(LabaojiLotteryResultListAdapter.class)
public class LabaojiLotteryResultList implements IDataInfo{
    public List<LabaojiLotteryResultItem> items = new ArrayList<>();

    /**
     * Inner class, so every item is tied to an enclosing list instance.
     */
    public class LabaojiLotteryResultItem {
        public String sort = "";
        public String unit = "";
        public String cate = "";
        public String img = "";
        public long num = 0;
        public boolean isPresent = false;
        public String id = "";
        public String name = "";
        public long sameRows = 0;
        public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException{
            reader.beginObject();
            while(reader.hasNext()){
                String tagname = reader.nextName();
                if ("sort".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.sort = reader.nextString();
                }else if ("unit".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.unit = reader.nextString();
                }else if ("cate".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.cate = reader.nextString();
                }else if ("img".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.img = reader.nextString();
                }else if ("num".equals(tagname)){
                    try{
                        this.num = reader.nextLong();
                    }catch (Exception e){
                        e.printStackTrace();
                        reader.skipValue();
                    }
                }else if ("isPresent".equals(tagname)){
                    try {
                        this.isPresent = reader.nextBoolean();
                    }catch (Exception e){
                        e.printStackTrace();
                        reader.skipValue();
                    }
                }else if ("id".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.id = reader.nextString();
                }else if ("name".equals(tagname) && reader.peek() != JsonToken.NULL){
                    this.name = reader.nextString();
                }else if ("sameRows".equals(tagname)){
                    try {
                        this.sameRows = reader.nextLong();
                    }catch (Exception e){
                        e.printStackTrace();
                        reader.skipValue();
                    }
                }else{
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    @Override
    public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
        // The reader must be at an array; an object here throws IllegalStateException to the
        // caller. Items are appended without clearing the list.
        reader.beginArray();
        while(reader.hasNext()) {
            LabaojiLotteryResultItem pndLotteryResultItem = new LabaojiLotteryResultItem();
            pndLotteryResultItem.read(reader);
            this.items.add(pndLotteryResultItem);
        }
        reader.endArray();
    }
}
