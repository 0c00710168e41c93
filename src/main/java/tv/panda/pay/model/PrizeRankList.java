/*
 * Streams a JSON object through JsonReader and collects the elements of its "list" array as
 * prize-rank entries. The outer read creates one PrizeRankItem per element and hands it the reader
 * positioned at that element. Unknown keys are skipped at both levels, and absent fields keep
 * their defaults of empty strings and zeros.
 */
package tv.panda.pay.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;

import java.util.ArrayList;
import java.util.List;

import tv.panda.pay.gson.ResponseTypeAdapter;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(ResponseTypeAdapter.class)
public class PrizeRankList implements IDataInfo {

    /**
     * read appends without clearing, so a second read into the same instance keeps the first
     * read's entries.
     */
    public List<PrizeRankItem> list = new ArrayList<>();

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("list".equals(name)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    // Each item's read consumes its whole object through endObject, which the
                    // outer hasNext check depends on.
                    PrizeRankItem winUser = new PrizeRankItem();
                    winUser.read(reader);
                    this.list.add(winUser);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public static class PrizeRankItem implements IDataInfo {

        public String name = "";
        public String icon = "";
        public int low;
        public int pextra;
        public int plow;
        public int type;
        public long endTime;
        public String unit = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String itemName = reader.nextName();
                if ("name".equals(itemName)) {
                    this.name = reader.nextString();
                } else if ("icon".equals(itemName)) {
                    this.icon = reader.nextString();
                } else if ("low".equals(itemName)) {
                    // nextInt also accepts a quoted number, but it throws on a JSON null, a
                    // fraction or a value outside int range. endtime is read with nextLong for its
                    // wider range.
                    this.low = reader.nextInt();
                } else if ("low".equals(itemName)) {
                    this.low = reader.nextInt();
                } else if ("pextra".equals(itemName)) {
                    this.pextra = reader.nextInt();
                } else if ("plow".equals(itemName)) {
                    this.plow = reader.nextInt();
                } else if ("type".equals(itemName)) {
                    this.type = reader.nextInt();
                } else if ("endtime".equals(itemName)) {
                    this.endTime = reader.nextLong();
                } else if ("unit".equals(itemName)) {
                    this.unit = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }
}
