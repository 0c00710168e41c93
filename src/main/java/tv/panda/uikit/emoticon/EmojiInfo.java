/*
 * Holds the data for one emoticon, filled either through the constructors and setters or by read,
 * which parses one JSON object from a Gson JsonReader. Every string field starts as an empty
 * string, so getters return non-null unless a null is passed in. getPngUrl and getPngUri return
 * the same field.
 */
package tv.panda.uikit.emoticon;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import tv.panda.videoliveplatform.model.IDataInfo;

public class EmojiInfo implements IDataInfo {
    // 防止初始化为null
    private String iconUri = ""; // 对应表情界面的图标
    private String pngUri = ""; // 输出到编辑框和消息上的图片
    private String contentName = ""; // 按下表情输出到文本框的内容
    private String gifUri = ""; // 表情资源
    private String gifName = "";
    private String packageName = ""; // 表情的包名

    public EmojiInfo() {
    }

    public EmojiInfo(String emojiPackageName) {
        this.packageName = emojiPackageName;
    }

    /**
     * With this constructor pngUri and gifName keep their empty defaults.
     */
    public EmojiInfo(String iconUrl, String content, String gifUri, String emojiPackageName) {
        this.iconUri = iconUrl;
        contentName = content;
        this.gifUri = gifUri;
        this.packageName = emojiPackageName;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public String getContentName() {
        return contentName;
    }

    public String getGifUri() {
        return gifUri;
    }

    public void setGifUri(String gifUri) {
        this.gifUri = gifUri;
    }

    public String getPngUri() {
        return pngUri;
    }

    public void setPngUri(String iconUrl) {
        this.pngUri = iconUrl;
    }

    public String getGifName() {
        return gifName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String emojiPackageName) {
        this.packageName = emojiPackageName;
    }

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        // Expects the reader to be positioned at an object; Gson throws if the next token is
        // anything else.
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String strName = jsonReader.nextName();
            // Keys match case-insensitively, and a JSON null or an unknown key falls through to
            // skipValue, keeping the field's prior value. For example
            // {"Name":"smile","png":null,"size":3} sets only contentName, to smile.
            if (strName.equalsIgnoreCase("name") && jsonReader.peek() != JsonToken.NULL) {
                this.contentName = jsonReader.nextString();
            } else if (strName.equalsIgnoreCase("png") && jsonReader.peek() != JsonToken.NULL) {
                this.pngUri = jsonReader.nextString();
            } else if (strName.equalsIgnoreCase("gif") && jsonReader.peek() != JsonToken.NULL) {
                // The gif value fills gifName, not gifUri.
                this.gifName = jsonReader.nextString();
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();

    }

    public String getPngUrl() {
        return pngUri;
    }
}
