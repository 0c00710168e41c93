/*
 * Streams a JSON object through JsonReader and collects the elements of its "list" array as
 * gift-bag entries. The outer read creates one GiftBagItem per element and delegates to that
 * item's read, which consumes exactly that element's object. Keys other than the ones named are
 * skipped whole, so extra server fields are tolerated.
 */
package tv.panda.pay.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;

import java.util.ArrayList;
import java.util.List;

import tv.panda.pay.gson.ExtraTypeAdapter;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(ExtraTypeAdapter.class)
public class GiftBagList implements IDataInfo {

    /**
     * read appends to this list without clearing it, so reading twice into one instance keeps the
     * entries from the first read.
     */
    public List<GiftBagItem> list = new ArrayList<>();

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("list".equals(name)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    // Each item's read has to consume its whole object through endObject;
                    // otherwise the next hasNext check would see the wrong token.
                    GiftBagList.GiftBagItem winUser = new GiftBagList.GiftBagItem();
                    winUser.read(reader);
                    list.add(winUser);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public static class GiftBagItem implements IDataInfo {
        /**
         * Each field stays an empty string when its key is absent. nextString returns numeric JSON
         * values as their text and throws on a JSON null.
         */
        public String nickname = "";
        public String cardNum = "";
        public String name = "";
        public String unit = "";
        public String giftBagName = "";


        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String itemName = reader.nextName();
                if ("nickname".equals(itemName)) {
                    this.nickname = reader.nextString();
                } else if ("cardnum".equals(itemName)) {
                    this.cardNum = reader.nextString();
                } else if ("name".equals(itemName)) {
                    this.name = reader.nextString();
                } else if ("unit".equals(itemName)) {
                    this.unit = reader.nextString();
                } else if ("gift_bag_name".equals(itemName)) {
                    this.giftBagName = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }
}
