/*
 * Fills an order record's ten string fields from one JSON object read through a Gson JsonReader. A
 * field keeps its empty-string default when its key is missing or its value is null. Gson uses
 * GrabOrderInfoAdapter for this type, as the @JsonAdapter annotation directs. read must start with
 * the reader at an object and consumes it through its closing brace, so the caller can keep
 * reading the surrounding JSON.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.data.entity.adapter.GrabOrderInfoAdapter;

import java.io.IOException;

//订单信息
@JsonAdapter(GrabOrderInfoAdapter.class)
public class GrabOrderInfo {
    /**
     * Every field starts as an empty string rather than null, and read never assigns null, so
     * callers need no null checks even after a partial parse.
     */
    public String identify="";
    public String image="";//图片
    public String loginEmail="";
    public String loginTime="";
    public String mobile="";
    public String modifyTime="";
    public String nickName="";
    public String rid="";
    public String userName="";
    public String version="";

    public void read(JsonReader jr) throws IOException {
        jr.beginObject();
        while (jr.hasNext()) {
            // Keys are matched ignoring case, so "USERNAME" and "username" both fill userName;
            // when a key repeats, the later value overwrites the earlier one.
            String tag = jr.nextName();
            // A JSON null fails the peek test and drops to the final else, which skips it, so the
            // field keeps its current value.
            if("identify".equalsIgnoreCase(tag)&&jr.peek() != JsonToken.NULL){
                try{
                    // nextString also accepts numbers and returns their text, so 123 becomes
                    // "123"; an object, array or boolean makes it throw IllegalStateException.
                    identify = jr.nextString();
                }catch (Exception e){
                    e.printStackTrace();
                    // The failed nextString leaves its token unread, so skipValue steps past it;
                    // without this the loop would try to read that value as the next key and fail.
                    jr.skipValue();
                }
            }else if("image".equalsIgnoreCase(tag)&&jr.peek() != JsonToken.NULL){
                try{
                    image = jr.nextString();
                }catch (Exception e){
                    e.printStackTrace();
                    jr.skipValue();
                }
            }else if("loginEmail".equalsIgnoreCase(tag)&&jr.peek() != JsonToken.NULL){
                try{
                    loginEmail = jr.nextString();
                }catch (Exception e){
                    e.printStackTrace();
                    jr.skipValue();
                }
            }else if("loginTime".equalsIgnoreCase(tag)&&jr.peek() != JsonToken.NULL){
                try{
                    loginTime = jr.nextString();
                }catch (Exception e){
                    e.printStackTrace();
                    jr.skipValue();
                }
            }else if("mobile".equalsIgnoreCase(tag)&&jr.peek() != JsonToken.NULL){
                try{
                    mobile = jr.nextString();
                }catch (Exception e){
                    e.printStackTrace();
                    jr.skipValue();
                }
            }else if("modifyTime".equalsIgnoreCase(tag)&&jr.peek() != JsonToken.NULL){
                try{
                    modifyTime = jr.nextString();
                }catch (Exception e){
                    e.printStackTrace();
                    jr.skipValue();
                }
            }else if("nickName".equalsIgnoreCase(tag)&&jr.peek() != JsonToken.NULL){
                try{
                    nickName = jr.nextString();
                }catch (Exception e){
                    e.printStackTrace();
                    jr.skipValue();
                }
            }else if("rid".equalsIgnoreCase(tag)&&jr.peek() != JsonToken.NULL){
                try{
                    rid = jr.nextString();
                }catch (Exception e){
                    e.printStackTrace();
                    jr.skipValue();
                }
            }else if("userName".equalsIgnoreCase(tag)&&jr.peek() != JsonToken.NULL){
                try{
                    userName = jr.nextString();
                }catch (Exception e){
                    e.printStackTrace();
                    jr.skipValue();
                }
            }else if("version".equalsIgnoreCase(tag)&&jr.peek() != JsonToken.NULL){
                try{
                    version = jr.nextString();
                }catch (Exception e){
                    e.printStackTrace();
                    jr.skipValue();
                }
            }else{
                // Unknown keys have their whole value skipped, including nested objects or arrays.
                jr.skipValue();
            }
        }
        jr.endObject();
    }
}
