/*
 * Gson type adapter for CjCardInfo whose write and read only forward to its public writeCjCardInfo
 * and readCjCardInfo methods. Reading creates a fresh CjCardInfo and lets that object consume the
 * JsonReader itself through its own read method.
 */
package com.pridatra.videoliveplatform.room.view.extend.platformevent.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.CjCardInfo;

import java.io.IOException;

public class CjCardInfoAdapter extends TypeAdapter<CjCardInfo>{

    @Override
    public  void write(JsonWriter jsonWriter, CjCardInfo cjCardInfo) throws IOException{
        writeCjCardInfo(jsonWriter,cjCardInfo);
    }

    @Override
    public CjCardInfo read(JsonReader jsonReader) throws IOException{
        return readCjCardInfo(jsonReader);
    }
    public void writeCjCardInfo(JsonWriter writer,CjCardInfo cjCardInfo)throws IOException{
    }

    /**
     * Never returns null. If cj.read throws, the exception is passed on to the caller
     * instead of returning a partly filled CjCardInfo.
     */
    public CjCardInfo readCjCardInfo(JsonReader reader) throws IOException{
        CjCardInfo cj = new CjCardInfo();
        try{
            cj.read(reader);
        }catch(Exception e){
            if (e instanceof IOException) throw (IOException) e;
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            // Only checked exceptions other than IOException reach this line; they are wrapped so
            // the method keeps its IOException-only signature, while RuntimeExceptions above pass
            // through unwrapped.
            throw new IOException(e);
        }
        return cj;
    }
}
