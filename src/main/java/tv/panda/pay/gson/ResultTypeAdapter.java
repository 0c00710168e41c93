/*
 * Gson TypeAdapter for RedBagConfig whose reading hands off to RedBagConfig.read and survives
 * parse errors by returning the partly filled object. Writing emits nothing.
 */
package tv.panda.pay.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import tv.panda.pay.model.RedBagConfig;

public class ResultTypeAdapter extends TypeAdapter<RedBagConfig> {

    @Override
    public RedBagConfig read(JsonReader reader) throws IOException {
        return readResult(reader);
    }

    @Override
    public void write(JsonWriter writer, RedBagConfig result) throws IOException {
        writeResult(writer,result);
    }

    /**
     * Empty body, so a RedBagConfig serialised with this adapter produces no output.
     */
    public void writeResult(JsonWriter writer,RedBagConfig result) throws IOException{
    }

    /**
     * Creates a fresh config and lets it read itself; any exception is logged and the partly
     * filled object is returned.
     */
    public RedBagConfig readResult(JsonReader reader) throws IOException {
        RedBagConfig object = new RedBagConfig();
        try {
            object.read(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
