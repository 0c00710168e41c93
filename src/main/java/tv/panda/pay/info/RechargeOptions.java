/*
 * Parses recharge settings: a list of option strings, the limits and ratio kept as text, a
 * description, and a list of banners each read by BannerItem.parse. Unknown keys are skipped at
 * both levels.
 */
package tv.panda.pay.info;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

public class RechargeOptions implements IDataInfo {
    /**
     * Created empty in the constructor and only appended to by read, so reading twice into one
     * instance accumulates entries. banners behaves the same way.
     */
    public List<String> options;
    public String minNumber;
    public String maxNumber;
    public String ratio;
    public String description;
    public List<BannerItem> banners;

    public RechargeOptions() {
        options = new ArrayList<String>();
        banners = new ArrayList<BannerItem>();
    }
    
    /**
     * Banner fields default to empty strings and keep them when their key is absent.
     */
    public static class BannerItem {
        public String image;
        public String url;
        public String blockText;

        public BannerItem() {
            image = "";
            url = "";
            blockText = "";
        }

        public void parse(JsonReader reader)
                throws IOException, IllegalStateException, NumberFormatException {

            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("img".equalsIgnoreCase(strName)) {
                    image = reader.nextString();
                } else if ("url".equalsIgnoreCase(strName)) {
                    url = reader.nextString();
                } else if ("block".equalsIgnoreCase(strName)) {
                    blockText = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    @Override
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("option".equalsIgnoreCase(strName)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    options.add(new String(reader.nextString()));
                }
                reader.endArray();
            } else if ("minnumber".equalsIgnoreCase(strName)) {
                // minNumber, maxNumber and ratio stay strings. nextString also accepts JSON
                // numbers, so 10 arrives as "10".
                minNumber = reader.nextString();
            } else if ("maxnumber".equalsIgnoreCase(strName)) {
                maxNumber = reader.nextString();
            } else if ("ratio".equalsIgnoreCase(strName)) {
                ratio = reader.nextString();
            } else if ("desc".equalsIgnoreCase(strName)) {
                description = reader.nextString();
            } else if("banner".equals(strName)) {
                reader.beginArray();
                while(reader.hasNext()) {
                    BannerItem tempItem = new BannerItem();
                    tempItem.parse(reader);  
                    banners.add(tempItem);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
