/*
 * Parses a configuration with two optional sections, main and assist, and each inner class reads
 * its own section from the streaming JsonReader. Both section objects are created up front and
 * filled in place. A section that is absent or null therefore leaves an object with empty-string
 * fields, never a null reference.
 */
package tv.panda.pay.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import tv.panda.pay.gson.ResultTypeAdapter;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(ResultTypeAdapter.class)
public class RedBagConfig implements IDataInfo {
    /**
     * The inner classes are non-static, so each instance is tied to an enclosing RedBagConfig, and
     * creating one elsewhere requires an existing RedBagConfig.
     */
    public RedBagConfig.RedBagMainInfo main = new RedBagMainInfo();
    public RedBagConfig.RedBagAssistInfo assist = new RedBagAssistInfo();

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();

        while (reader.hasNext()) {
            String itemName = reader.nextName();
            // A JSON null goes to skipValue instead of read, because beginObject would throw on
            // it.
            if ("main".equals(itemName) && reader.peek() != JsonToken.NULL) {
                this.main.read(reader);
            } else if ("assist".equals(itemName) && reader.peek() != JsonToken.NULL) {
                this.assist.read(reader);
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();
    }

    /**
     * Carries the title, both intro texts and the icon, but none of the highlight or replacenum
     * keys that RedBagMainInfo reads.
     */
    public class RedBagAssistInfo implements IDataInfo {
        public String title = "";
        public String levelIntro = "";
        public String levelCoinIntro = "";
        public String icon = "";

        public RedBagAssistInfo() {
        }

        @Override
        public void read(JsonReader reader) throws Exception {
            // Keys are matched case-sensitively, and a key that appears twice overwrites its
            // earlier value. Any other key's value, nested or not, is skipped whole.
            reader.beginObject();

            while (reader.hasNext()) {
                String itemName = reader.nextName();
                if ("title".equals(itemName)) {
                    this.title = reader.nextString();
                } else if ("levelcoinintro".equals(itemName)) {
                    this.levelCoinIntro = reader.nextString();
                } else if ("levelintro".equals(itemName)) {
                    this.levelIntro = reader.nextString();
                } else if ("icon".equals(itemName)) {
                    this.icon = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }

            reader.endObject();
        }
    }

    public class RedBagMainInfo implements IDataInfo {
        public String title = "";
        public String levelIntro = "";
        public String extraText = "";
        public String levelCoinIntro = "";
        public String icon = "";
        public String highlight = "";
        public String replaceNum = "";

        public RedBagMainInfo() {
        }

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();

            while (reader.hasNext()) {
                String itemName = reader.nextName();
                // Every field is read with nextString, which returns numbers as text and throws on
                // a JSON null. A null title or icon therefore aborts the whole read.
                if ("title".equals(itemName)) {
                    this.title = reader.nextString();
                } else if ("levelcoinintro".equals(itemName)) {
                    this.levelCoinIntro = reader.nextString();
                } else if ("levelintro".equals(itemName)) {
                    this.levelIntro = reader.nextString();
                } else if ("icon".equals(itemName)) {
                    this.icon = reader.nextString();
                } else if ("highlight".equals(itemName)) {
                    this.highlight = reader.nextString();
                } else if ("replacenum".equals(itemName)) {
                    this.replaceNum = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }

            reader.endObject();
        }
    }
}
