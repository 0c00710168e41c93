/*
 * Keeps a static list of world-message style configurations, filled by add and emptied by clear.
 * findWorldMsgItem scans in insertion order and returns the first item whose style equals the
 * argument. It returns null for a null or empty style or when nothing matches. Duplicates are
 * kept, so the earliest one is returned.
 */
package com.pridatra.videoliveplatform.model.userpackage;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageConfWorldMsgInfo {

    public static List<ImageConfWorldMsgItem> mWorldMsgList = new ArrayList<>();

    public static void add(ImageConfWorldMsgItem inWorldMsgItem) {
        mWorldMsgList.add(inWorldMsgItem);
    }

    public static void clear() {
        mWorldMsgList.clear();
    }

    public static ImageConfWorldMsgItem findWorldMsgItem(String style) {
        ImageConfWorldMsgItem imageConfWorldMsgItem = null;
        if (!TextUtils.isEmpty(style)) {
            for (ImageConfWorldMsgItem item : mWorldMsgList) {
                if (style.equals(item.style)) {
                    imageConfWorldMsgItem = item;
                    break;
                }
            }
        }
        return imageConfWorldMsgItem;
    }

    public static class ImageConfWorldMsgItem {
        public String style = "";//道具样式
        public String head = "";//头像框
        public String background = "";//背景图
        public String stern = "";//飘带皮肤
        public String nickname_color = "";//昵称颜色
        public String text_color = "";//发言颜色
    }

}
