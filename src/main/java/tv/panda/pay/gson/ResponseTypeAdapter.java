/*
 * Gson TypeAdapter for PrizeRankList that hands reading to the model's read method and returns the
 * object even when parsing fails. Serialising writes no tokens.
 */
package tv.panda.pay.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import tv.panda.pay.model.PrizeRankList;

public class ResponseTypeAdapter extends TypeAdapter<PrizeRankList> {

    @Override
    public PrizeRankList read(JsonReader reader) throws IOException {
        return readResponse(reader);
    }

    @Override
    public void write(JsonWriter writer, PrizeRankList response) throws IOException {
        writeResponse(writer,response);
    }

    /**
     * Empty body, so this adapter never writes a PrizeRankList.
     */
    public void writeResponse(JsonWriter writer, PrizeRankList data) throws IOException{
    }

    /**
     * 读Response JSON
     */
    public PrizeRankList readResponse(JsonReader reader) throws IOException {
        PrizeRankList object = new PrizeRankList();
        try {
            // Any exception here is printed and swallowed, and fields already filled stay on the
            // returned object.
            object.read(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
