/*
 * Holds a static list of package-goods image descriptions and finds one by gift id. The lookup
 * returns the first match in insertion order, or null for an empty id or when nothing matches.
 * Each PackageGoodsImage bundles a Streamer (text items plus a picture set), a Resource (an
 * Android resource and its md5) and an Effective part. Streamer and Text check through isValid
 * that a streamer's text items are complete.
 */
package com.pridatra.videoliveplatform.model.userpackage;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PackageGoodsImageInfo {

    /**
     * These are the type names that Text.isTypeValid accepts; it compares against the same four
     * literals, ignoring case.
     */
    public static final String TYPE_REMOTE_TEXT = "remoteText";
    public static final String TYPE_LOCALE_IMAGE = "localImage";
    public static final String TYPE_LOCALE_TEXT = "localText";
    public static final String TYPE_FLEXIBLE_TEXT = "flexibleText";

    public static final String CONTENT_TO_NICKNAME = "to.nickName";
    public static final String CONTENT_FROM_NICKNAME = "from.nickName";

    public static List<PackageGoodsImage> allData = new ArrayList<>();

    public static void add(PackageGoodsImage item) {
        allData.add(item);
    }

    public static void clear() {
        allData.clear();
    }

    public static PackageGoodsImage getCurrentImageInfo(String giftId) {
        PackageGoodsImage giftImage = null;
        if (!TextUtils.isEmpty(giftId)) {
            for (PackageGoodsImage item : allData) {
                if (giftId.equals(item.id)) {
                    giftImage = item;
                    break;
                }
            }
        }
        return giftImage;
    }

    public static class PackageGoodsImage {
        public String id = "";
        public String icon = "";
        public String effect = "";
        public String ext = "";
        public Streamer streamer = new Streamer();
        public Resource resource = new Resource();
        public Effective effective = new Effective();
    }

    public static class Streamer {
        public List<Text> textList = new ArrayList<>();//内容集合
        public Pic pic = new Pic();//头像框和背景图
        /**
         * Returns true only when the list is non-empty and every Text is valid. An empty list
         * gives false, and a single invalid item among three also gives false, ending the scan at
         * that item.
         */
        public boolean isValid() {
            boolean bRet = true;
            if(!this.textList.isEmpty()) {
                Iterator it = this.textList.iterator();
                while(it.hasNext()) {
                    Text text = (Text)it.next();
                    if(!text.isValid()) {
                        bRet = false;
                        break;
                    }
                }
            }else {
                bRet = false;
            }

            return bRet;
        }
    }

    public static class Text {
        public boolean isValid() {
            // Requires a non-empty content, a non-empty type, and a type that is one of the four
            // accepted names. For example, type "LOCALIMAGE" with content "x" passes, while
            // content "" fails whatever the type.
            return !TextUtils.isEmpty(this.content) && !TextUtils.isEmpty(this.type) && this.isTypeValid();
        }

        private boolean isTypeValid() {
            return "remoteText".equalsIgnoreCase(this.type) || "localImage".equalsIgnoreCase(this.type) || "localText".equalsIgnoreCase(this.type) || "flexibleText".equalsIgnoreCase(this.type);
        }

        public String color = "#ffffff"; //颜色
        public String content = "";//内容
        public String type = "";//内容类型
        public int maxSize = 0;//最大赠送个数
    }

    public static class Pic {
        public String head = "";//头像框
        public String background = "";//背景图
        public String stern = "";//飘带皮肤
    }

    public static class Resource {
        public String android = "";
        public String androidMd5 = "";
    }

    public static class Effective {
        public String textpic = "";
        public List<Text> textList = new ArrayList<>();
    }

}
