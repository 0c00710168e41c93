/*
 * Paged video list model: items plus a total count, with each VideoItem filled from a JSON object
 * by read. String fields are read directly, the four counters are read as ints with a fallback,
 * and userinfo and roominfo are delegated to their own readers on the same JsonReader. Everything
 * is Serializable, which lets ShortVideoDetailsActivity pass lists through intent extras.
 */
package com.pridatra.videoliveplatform.video.model;

import com.google.gson.stream.JsonReader;

import java.io.Serializable;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

public class VideoList implements Serializable {

    public  List<VideoItem> items;

    /**
     * total starts at 0, and items stays null until it is assigned.
     */
    public int total = 0;

    public static class VideoItem implements Serializable, IDataInfo{
        public String roomid = "";
        public String duration = "";
        public String pic_url = "";
        public String desc = "";
        public String v_url = "";
        public String title = "";
        public String hostid = "";
        public String upload_time = "";
        public String v_category = "";
        public String videoid = "";
        /**
         * Counters start at 0 and id at -1; these values remain when a key is absent or its value
         * is unusable.
         */
        public int person = 0;
        public int view = 0;
        public int bamboo = 0;
        public int id = -1;

        public ShortUserInfo userinfo = new ShortUserInfo();
        public ShortVideoRoomInfo roominfo = new ShortVideoRoomInfo();

        /**
         * Missing keys keep their defaults and unknown keys are skipped. String fields use
         * nextString, so a JSON null there aborts the read, unlike the counters.
         */
        public void read(JsonReader reader) throws Exception{
            reader.beginObject();
            while(reader.hasNext()){
                String name = reader.nextName();
                if("roomid".equals(name)){
                    roomid = reader.nextString();
                }else if("duration".equals(name)){
                    duration = reader.nextString();
                }else if("pic_url".equals(name)){
                    pic_url = reader.nextString();
                }else if("desc".equals(name)){
                    desc = reader.nextString();
                }else if("v_url".equals(name)){
                    v_url = reader.nextString();
                }else if("title".equals(name)){
                    title = reader.nextString();
                }else if("hostid".equals(name)){
                    hostid = reader.nextString();
                }else if("upload_time".equals(name)){
                    upload_time = reader.nextString();
                }else if("v_category".equals(name)){
                    v_category = reader.nextString();
                }else if("videoid".equals(name)){
                    videoid = reader.nextString();
                }else if("person".equals(name)){
                    // If nextInt throws, skipValue drops the value so the reader stays on the next
                    // key, and person keeps 0. For example, "12" gives 12, while "abc", 3.5, null
                    // or 3000000000 leave 0.
                    try {
                        person = reader.nextInt();
                    } catch (Exception ex) {
                        reader.skipValue();
                        ex.printStackTrace();
                    }
                }else if("view".equals(name)) {
                    // Same fallback as person: view keeps 0 on a bad value.
                    try {
                        view = reader.nextInt();
                    } catch (Exception ex) {
                        reader.skipValue();
                        ex.printStackTrace();
                    }
                }else if("bamboo".equals(name)) {
                    // Same fallback: bamboo keeps 0 on a bad value.
                    try {
                        bamboo = reader.nextInt();
                    } catch (Exception ex) {
                        reader.skipValue();
                        ex.printStackTrace();
                    }
                }else if("id".equals(name)) {
                    // id keeps -1 on a bad value, so -1 means no usable id.
                    try {
                        id = reader.nextInt();
                    } catch (Exception ex) {
                        reader.skipValue();
                        ex.printStackTrace();
                    }
                }else if("userinfo".equals(name)){
                    // Each nested reader consumes its whole object, so the loop continues with the
                    // next key.
                    userinfo.read(reader);
                }else if("roominfo".equals(name)){
                    roominfo.read(reader);
                }else{
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }
}
