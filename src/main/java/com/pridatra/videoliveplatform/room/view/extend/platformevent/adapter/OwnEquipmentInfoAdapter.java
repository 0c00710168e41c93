/*
 * Gson type adapter for OwnEquipmentInfo: write and read forward to public helper methods, and
 * reading constructs a new OwnEquipmentInfo that fills itself from the JsonReader through its own
 * read method.
 */
package com.pridatra.videoliveplatform.room.view.extend.platformevent.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.OwnEquipmentInfo;

import java.io.IOException;

public class OwnEquipmentInfoAdapter extends TypeAdapter<OwnEquipmentInfo>{


    @Override
    public  void write(JsonWriter jsonWriter, OwnEquipmentInfo ownEquipmentInfo) throws IOException{
        writeOwnEquipmentInfo(jsonWriter,ownEquipmentInfo);
    }

    @Override
    public OwnEquipmentInfo read(JsonReader jsonReader) throws IOException{
        return readOwnEquipmentInfo(jsonReader);
    }
    public void writeOwnEquipmentInfo(JsonWriter writer,OwnEquipmentInfo ownEquipmentInfo)throws IOException{
    }

    /**
     * Always returns a new instance. An exception thrown by read is passed on to the caller
     * as an IOException.
     */
    public OwnEquipmentInfo readOwnEquipmentInfo(JsonReader reader) throws IOException{
        OwnEquipmentInfo ownEquipmentInfo = new OwnEquipmentInfo();
        try{
            ownEquipmentInfo.read(reader);
        }catch(Exception e){
            if (e instanceof IOException) throw (IOException) e;
            // Everything that is not an IOException, RuntimeExceptions included, is wrapped here,
            // so a failure inside read reaches Gson as an IOException carrying the original as its
            // cause.
            throw new IOException(e);
        }
        return ownEquipmentInfo;
    }
}
