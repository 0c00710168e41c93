/*
 * Room details attached to a video and read from a JSON object. The top-level read takes five
 * string fields and hands pictures and classification to nested readers, which consume their
 * objects in place on the same reader. Each reader skips unknown keys. Because the nested objects
 * start non-null, missing keys leave empty strings rather than nulls.
 */
package com.pridatra.videoliveplatform.video.model;

import com.google.gson.stream.JsonReader;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

public class ShortVideoRoomInfo implements Serializable, IDataInfo{
    public String hostid = "";
    public String status = "";
    public String stream_status = "";
    public String name = "";
    public String id = "";
    public Pictures pictures = new Pictures();
    public Classification classification = new Classification();

    /**
     * Nested pictures object holding qrcode and img strings.
     */
    public static class Pictures implements Serializable, IDataInfo{
        public String qrcode = "";
        public String img = "";

        public void read(JsonReader reader) throws Exception{
            reader.beginObject();
            while(reader.hasNext()){
                String name = reader.nextName();
                if("qrcode".equals(name)){
                    qrcode = reader.nextString();
                }else if("img".equals(name)){
                    img = reader.nextString();
                }else{
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * Nested classification object holding ename and cname strings.
     */
    public static class Classification implements Serializable, IDataInfo{
        public String ename = "";
        public String cname = "";

        public void read(JsonReader reader) throws Exception{
            reader.beginObject();
            while(reader.hasNext()){
                String name = reader.nextName();
                if("ename".equals(name)){
                    ename = reader.nextString();
                }else if("cname".equals(name)){
                    cname = reader.nextString();
                }else{
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * Known string keys must not be JSON null, and pictures and classification must be objects;
     * otherwise nextString or beginObject throws and the whole read fails.
     */
    @Override
    public void read(JsonReader reader) throws Exception{
        reader.beginObject();
        while(reader.hasNext()){
            String name = reader.nextName();
            if("hostid".equals(name)){
                hostid = reader.nextString();
            }else if("status".equals(name)){
                status = reader.nextString();
            }else if("stream_status".equals(name)){
                stream_status = reader.nextString();
            }else if("name".equals(name)){
                // this.name names the field, because the local key variable is also called name.
                this.name = reader.nextString();
            }else if("id".equals(name)){
                this.id = reader.nextString();
            }else if("pictures".equals(name)){
                // The nested read consumes the object through endObject, so the loop resumes at
                // the next key of this object.
                pictures.read(reader);
            }else if("classification".equals(name)){
                classification.read(reader);
            }else{
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
