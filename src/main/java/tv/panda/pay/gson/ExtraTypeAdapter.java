/*
 * Gson TypeAdapter for GiftBagList that lets the model read itself. Failures are logged and the
 * partly filled list is returned, while writing produces nothing.
 */
package tv.panda.pay.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import tv.panda.pay.model.GiftBagList;

public class ExtraTypeAdapter extends TypeAdapter<GiftBagList> {

    @Override
    public GiftBagList read(JsonReader reader) throws IOException {
        return readExtra(reader);
    }

    @Override
    public void write(JsonWriter writer, GiftBagList extra) throws IOException {
        writeExtra(writer,extra);
    }

    /**
     * Empty body, so serialising a GiftBagList through this adapter writes nothing.
     */
    public void writeExtra(JsonWriter writer, GiftBagList extra) throws IOException{
    }

    /**
     * 读取 JSON，解析异常时返回已读取的对象
     */
    public GiftBagList readExtra(JsonReader reader) throws IOException {
        GiftBagList object = new GiftBagList();
        try {
            // Catches every Exception, so callers never get a parse error and cannot tell a
            // partial list from a full one.
            object.read(reader);
        }catch (Exception e){
            e.printStackTrace();
        }
        return object;
    }
}
