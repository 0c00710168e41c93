/*
 * Holds one sticker's metadata as read from JSON, plus a download descriptor and a selection flag;
 * toString writes the JSON fields back out under their source key names.
 */
package tv.panda.live.biz.bean.download;

import tv.panda.live.server.download.DownloadInfo;

public class StickerEntity {
    public String englishName;
    public String chineseName;
    public String desc;
    public String imageUrl;
    public String bigImageUrl;
    public String downloadUrl;
    public String md5;
    /**
     * Raw "isable" text from the response, kept as a string rather than turned into a boolean.
     */
    public String enabled;
    public int sortOrder;
    public int defaultIcon;

    public DownloadInfo packageInfo;

    public boolean selected = false;

    public StickerEntity() {}

    public StickerEntity(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        // Values are inserted as they are, so a null field shows as "null" inside quotes;
        // sortOrder, packageInfo and selected are left out, and defaultIcon is quoted.
        return "{" + "\"ename\":\"" + this.englishName + '\"' + ",\"cname\":\"" + this.chineseName + '\"' + ",\"desc\":\"" + this.desc + '\"' + ",\"img\":\"" + this.imageUrl + '\"' + ",\"bigimg\":\"" + this.bigImageUrl
                + '\"' + ",\"downloadurl\":\"" + this.downloadUrl + '\"' + ",\"md5\":\"" + this.md5 + '\"' + ",\"isable\":\"" + this.enabled + '\"'
                + ",\"defaultIcon\":\"" + this.defaultIcon + '\"' + '}';
    }
}
