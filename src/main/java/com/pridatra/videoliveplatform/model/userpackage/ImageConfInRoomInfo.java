/*
 * Keeps a process-wide static list of in-room image configurations and looks them up by id.
 * Callers fill it with add and empty it with clear. findInRoomItem returns the first item whose id
 * equals the key, or null when the key is null or empty or nothing matches. add does not check for
 * duplicates, so the earliest item with a given id wins.
 */
package com.pridatra.videoliveplatform.model.userpackage;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageConfInRoomInfo {

    public static List<ImageConfInRoomItem> mInRoomList = new ArrayList<>();

    public static void add(ImageConfInRoomItem inRoomItem) {
        mInRoomList.add(inRoomItem);
    }

    public static void clear() {
        mInRoomList.clear();
    }

    public static ImageConfInRoomItem findInRoomItem(String key) {
        ImageConfInRoomItem imageConfInRoomItem = null;
        if (!TextUtils.isEmpty(key)) {
            for (ImageConfInRoomItem item : mInRoomList) {
                if (key.equals(item.id)) {
                    imageConfInRoomItem = item;
                    break;
                }
            }
        }
        return imageConfInRoomItem;
    }

    public static class ImageConfInRoomItem {
        public String id = "";//道具ID
        public String head_text = "";//头部文字
        public String head_color = "";//头部颜色
        public String middle_color = "";//中部颜色
        public String end_text = "";//尾部文字
        public String end_color = "";//尾部颜色
        public String head_img = "";//头部图
        public String middle_img = "";//中部图（拉伸用）
        public String end_img = "";//尾部图
        public String animate_md5 = "";//动画文件md5
        public String animate_url = "";//动画下载地址
    }
}
