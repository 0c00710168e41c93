/*
 * Holds one member search result, filled by read from a JSON object: keys matching the field names
 * set those fields, and any other key is skipped. The no-arg constructor starts every string field
 * as empty. equals and hashCode both depend only on rid, so results can be deduplicated in sets or
 * compared in lists. showMenu is never read from JSON and starts false in both constructors.
 */
package com.pridatra.videoliveplatform.fleet.data.model.search;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

public class FleetMemberSearch implements Serializable, IDataInfo{
    public String rid;              //用户rid
    public String nickName;      //用户名称
    public String avatar;       //头像
    public String userName;            //用户名
    public String role;
    public String level;
    public boolean showMenu =false;

    public FleetMemberSearch(){
        rid ="";
        nickName="";
        avatar="";
        userName="";
        role ="";
        level ="";
        showMenu =false;
    }

    /**
     * level is not assigned here, so it keeps its field default of null.
     */
    public FleetMemberSearch(String rid,String nickName,String avatar,String userName,String role){
        this.rid =rid;
        this.nickName = nickName;
        this.avatar = avatar;
        this.avatar = avatar;
        this.userName = userName;
        this.role =role;
        showMenu =false;
    }

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        // A value that is not an object, such as null or an array, is skipped whole, so the
        // caller's reader stays aligned and the fields keep their current values.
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
                    case "role":
                        role = jsonReader.nextString();
                        break;
                    case "level":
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

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FleetMemberSearch)) return false;
        FleetMemberSearch user = (FleetMemberSearch) obj;
        // Equality needs both rids to be non-null and equal; every other field is ignored.
        return user.rid != null && rid != null && rid.equals(user.rid);
    }

    @Override
    public int hashCode() {
        long temp = 0;
        try {
            // A numeric rid becomes the hash through a narrowing cast that keeps the low 32 bits,
            // so "123" gives 123. A non-numeric or null rid throws here, is logged and leaves temp
            // at 0, so equal rids still give equal hashes.
            temp = Long.parseLong(rid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return this.rid == null?Integer.parseInt("0"):(int)temp;
    }

}
