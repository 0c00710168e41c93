/*
 * Parses the JSON object for LabaojiGrandPrixInfo into two names, a gift id, two prices and two mb
 * image strings. Member names are matched ignoring case, and each value is read in its own try
 * block, so one badly typed member is skipped without losing the rest. An outer catch swallows
 * anything else, so exceptions never leave read, and fields set before a failure keep their
 * values. The annotation points Gson at LabaojiGrandPrixInfoAdapter.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.data.entity.adapter.LabaojiGrandPrixInfoAdapter;

import java.io.IOException;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 拉霸机大奖次奖信息
 */

@JsonAdapter(LabaojiGrandPrixInfoAdapter.class)
public class LabaojiGrandPrixInfo implements IDataInfo{
    public String ultimateName = "";
    public String coinName = "";
    public String coinGiftId = "";

    /**
     * -1 marks a price that was never read; any parsed value replaces it, 0 included.
     */
    public long ultimatePrice = -1;
    public long coinPrice = -1;

    public String ultimateImg_mb = "";
    public String coinImg_mb = "";

    @Override
    public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
        // Any exception inside, such as from a malformed document, is printed and dropped here;
        // the caller gets no signal and can only spot missing data by the defaults.
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name_in_data = reader.nextName();
                if (name_in_data.equalsIgnoreCase("ultimateName")) {
                    try{
                        String value = reader.nextString();
                        // An empty string is ignored so the empty default stays; a number is
                        // accepted by nextString and kept as text.
                        if (null != value && value.compareTo("") != 0){
                            this.ultimateName = value;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        reader.skipValue();
                    }
                }else if(name_in_data.equalsIgnoreCase("coinName")){
                    try{
                        String value = reader.nextString();
                        if (null != value && value.compareTo("") != 0){
                            this.coinName = value;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        reader.skipValue();
                    }
                }else if(name_in_data.equalsIgnoreCase("coinGiftId")){
                    try{
                        String value = reader.nextString();
                        if (null != value && value.compareTo("") != 0){
                            this.coinGiftId = value;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        reader.skipValue();
                    }
                }else if(name_in_data.equalsIgnoreCase("ultimatePrice")){
                    // nextLong takes a number or a numeric string; on failure, for example null or
                    // "abc", the trace is printed, skipValue moves past the value and
                    // ultimatePrice stays -1.
                    try{
                        this.ultimatePrice= reader.nextLong();
                    }catch (Exception e){
                        e.printStackTrace();
                        reader.skipValue();
                    }
                }else if(name_in_data.equalsIgnoreCase("coinPrice")){
                    try{
                        this.coinPrice= reader.nextLong();
                    }catch (Exception e){
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else if(name_in_data.equalsIgnoreCase("ultimateImg") && reader.peek() == JsonToken.BEGIN_OBJECT){
                    reader.beginObject();
                    while (reader.hasNext()){
                        if (reader.nextName().equalsIgnoreCase("mb")){
                            try{
                                String value = reader.nextString();
                                if (null != value && value.compareTo("") != 0){
                                    this.ultimateImg_mb = value;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                reader.skipValue();
                            }
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                }else if(name_in_data.equalsIgnoreCase("coinImg") && reader.peek() == JsonToken.BEGIN_OBJECT){
                    reader.beginObject();
                    while (reader.hasNext()){
                        if (reader.nextName().equalsIgnoreCase("mb")){
                            try{
                                String value = reader.nextString();
                                if (null != value && value.compareTo("") != 0){
                                    this.coinImg_mb = value;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                reader.skipValue();
                            }
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                }else{
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
