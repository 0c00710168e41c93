package com.pridatra.videoliveplatform.room.view.extend.platformevent.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.HostEquipmentInfo;

import java.io.IOException;

public class HostEquipmentInfoAdapter extends TypeAdapter<HostEquipmentInfo> {


    @Override
    public  void write(JsonWriter jsonWriter, HostEquipmentInfo hostEquipmentInfo) throws IOException{
        writeHostEquipmentInfo(jsonWriter,hostEquipmentInfo);
    }

    @Override
    public HostEquipmentInfo read(JsonReader jsonReader) throws IOException{
        return readHostEquipmentInfo(jsonReader);
    }
    public void writeHostEquipmentInfo(JsonWriter writer,HostEquipmentInfo hostEquipmentInfo)throws IOException{
    }

    /**
     * Always returns a new instance. Any exception from hostinfo.read is propagated as an
     * IOException, so malformed input yields an error instead of a partly filled object.
     */
    public HostEquipmentInfo readHostEquipmentInfo(JsonReader reader) throws IOException{
        HostEquipmentInfo hostinfo = new HostEquipmentInfo();
        try{
            hostinfo.read(reader);
        }catch(Exception e){
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return hostinfo;
    }
}
