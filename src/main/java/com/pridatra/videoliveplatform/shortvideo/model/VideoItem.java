/*
 * One video entry, parsed from a JSON object by read, including a nested user object and room
 * object. read tests each key in turn and reads a value only when it is not JSON null. A null
 * value, or any unknown key, falls through the chain to the final skipValue, so the field keeps
 * its default. Integer fields tolerate bad values and long fields do not. userinfo and roominfo
 * are filled in place by their own read methods.
 */
package com.pridatra.videoliveplatform.shortvideo.model;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

public class VideoItem implements Serializable, IDataInfo {
    public String   roomid = "";
    public String   duration = "";
    public String   pic_url = "";
    public String   desc = "";
    public String   v_url = "";
    public String   title = "";
    public String   hostid = "";
    public String   upload_time = "";
    public String   v_category = "";
    public String   videoid = "";
    public int      person = 0;
    public int      view = 0;
    public int      bamboo = 0;
    /**
     * Defaults to -1, not 0, when the input has no usable id.
     */
    public int      id = -1;

    public long     play_stime = 0;
    public long     play_etime = 0;
    public long     barrage_stime = 0;
    public long     barrage_etime = 0;
    public String   barrage_url = "";

    /**
     * These are created with the item so read can fill them in place. Input without userinfo or
     * roominfo leaves their empty defaults.
     */
    public ShortUserInfo        userinfo = new ShortUserInfo();
    public ShortVideoRoomInfo   roominfo = new ShortVideoRoomInfo();

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // With "roomid": null, every roomid condition fails on the peek. The chain then
            // reaches skipValue and roomid stays "".
            if ("roomid".equals(name) && reader.peek() != JsonToken.NULL) {
                roomid = reader.nextString();
            }else if ("duration".equals(name) && reader.peek() != JsonToken.NULL) {
                duration = reader.nextString();
            }else if ("pic_url".equals(name) && reader.peek() != JsonToken.NULL) {
                pic_url = reader.nextString();
            }else if ("desc".equals(name) && reader.peek() != JsonToken.NULL) {
                desc = reader.nextString();
            }else if ("v_url".equals(name) && reader.peek() != JsonToken.NULL) {
                v_url = reader.nextString();
            }else if ("title".equals(name) && reader.peek() != JsonToken.NULL) {
                title = reader.nextString();
            }else if ("hostid".equals(name) && reader.peek() != JsonToken.NULL) {
                hostid = reader.nextString();
            }else if ("upload_time".equals(name) && reader.peek() != JsonToken.NULL) {
                upload_time = reader.nextString();
            }else if ("v_category".equals(name) && reader.peek() != JsonToken.NULL) {
                v_category = reader.nextString();
            }else if ("videoid".equals(name) && reader.peek() != JsonToken.NULL) {
                videoid = reader.nextString();
            }else if ("person".equals(name) && reader.peek() != JsonToken.NULL) {
                // If nextInt fails on a value such as 3.5 or a non-numeric string, skipValue
                // consumes that value so the next nextName stays aligned, and person keeps 0.
                try {
                    person = reader.nextInt();
                }catch (Exception e) {
                    reader.skipValue();
                    e.printStackTrace();
                }
            }else if ("view".equals(name) && reader.peek() != JsonToken.NULL) {
                try {
                    view = reader.nextInt();
                }catch (Exception e) {
                    reader.skipValue();
                    e.printStackTrace();
                }
            }else if ("bamboo".equals(name) && reader.peek() != JsonToken.NULL) {
                try {
                    bamboo = reader.nextInt();
                }catch (Exception e) {
                    reader.skipValue();
                    e.printStackTrace();
                }
            }else if ("id".equals(name) && reader.peek() != JsonToken.NULL) {
                try {
                    id = reader.nextInt();
                }catch (Exception e) {
                    reader.skipValue();
                    e.printStackTrace();
                }
            }else if ("play_stime".equals(name) && reader.peek() != JsonToken.NULL) {
                // Unlike the int fields, the long reads have no try, so any value that nextLong
                // rejects ends the whole read with an exception.
                play_stime = reader.nextLong();
            }else if ("play_etime".equals(name) && reader.peek() != JsonToken.NULL) {
                play_etime = reader.nextLong();
            }else if ("barrage_stime".equals(name) && reader.peek() != JsonToken.NULL) {
                barrage_stime = reader.nextLong();
            }else if ("barrage_etime".equals(name) && reader.peek() != JsonToken.NULL) {
                barrage_etime = reader.nextLong();
            }else if ("barrage_url".equals(name) && reader.peek() != JsonToken.NULL) {
                barrage_url = reader.nextString();
            }else if (JsonReaderHelper.isKeyMatchedNotNull("userinfo", name, reader)) {
                userinfo.read(reader);
            }else if ("roominfo".equals(name)) {
                roominfo.read(reader);
            }else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
