/*
 * Holds the user shown in a stock holder entry. read fills it from a JSON object, mapping each
 * known key onto the field of the same name. Other keys and non-object values are skipped, so the
 * fields keep their defaults: empty strings, and "0" for level.
 */
package com.pridatra.videoliveplatform.fleet.data.model.stockhelper;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

public class StockHolderUser implements Serializable, IDataInfo {
    public String rid;
    public String nickName;
    public String avatar;
    public String userName;
    public String level;

    public StockHolderUser(){
        rid = "";
        nickName = "";
        avatar = "";
        userName = "";
        level = "0";
    }

    public StockHolderUser(String rid,String nickName,String avatar,String userName,String level){
        this.rid  = rid;
        this.nickName = nickName;
        this.avatar = avatar;
        this.userName = userName;
        this.level = level;
    }

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        // Skipping a null userinfo instead of failing leaves the parent reader in
        // StockHolderItemInfo positioned at its next name.
        JsonToken token = jsonReader.peek();
        if(token == JsonToken.BEGIN_OBJECT){
            jsonReader.beginObject();
            while(jsonReader.hasNext()){
                String name = jsonReader.nextName();
                switch (name){
                    case "rid":
                        rid = jsonReader.nextString();
                        break;
                    case "nickName":
                        nickName = jsonReader.nextString();
                        break;
                    case "avatar":
                        avatar = jsonReader.nextString();
                        break;
                    case "userName":
                        userName = jsonReader.nextString();
                        break;
                    case "level":
                        // level is kept as the raw string with no numeric check, so it holds
                        // whatever text the server sends.
                        level = jsonReader.nextString();
                        break;
                    default:
                        jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }else{
            jsonReader.skipValue();
        }
    }

}
