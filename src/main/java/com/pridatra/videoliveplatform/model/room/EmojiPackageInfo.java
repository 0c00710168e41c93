/*
 * Describes one emoji package, a category icon entry plus a list of emoji entries, filled from a
 * JSON object; checkAvailable reports whether every image URI is present. The package name should
 * be set through the one-argument constructor before read is called, because each entry read from
 * "list" is created with that name.
 */
package com.pridatra.videoliveplatform.model.room;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.util.ArrayList;
import java.util.List;

import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.videoliveplatform.model.IDataInfo;

public class EmojiPackageInfo implements IDataInfo {

    public EmojiInfo categoryEmoticonBean = new EmojiInfo();
    public List<EmojiInfo> emoticonBeanList = new ArrayList<>();

    public String validity = "";
    public String name = "";

    public EmojiPackageInfo() {
    }

    /**
     * Sets the name both here and on the category entry, so the entries that read builds later
     * carry the same package name.
     */
    public EmojiPackageInfo(String pkgName) {
        name = pkgName;
        categoryEmoticonBean.setPackageName(pkgName);
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            // The "icon" value becomes the category entry's PNG URI; key matching ignores case.
            if (strName.equalsIgnoreCase("icon") && reader.peek() != JsonToken.NULL) {
                categoryEmoticonBean.setPngUri(reader.nextString());
            } else if (strName.equalsIgnoreCase("list") && reader.peek() != JsonToken.NULL) {
                reader.beginArray();
                while (reader.hasNext()) {
                    EmojiInfo info = new EmojiInfo(name);
                    info.read(reader);
                    emoticonBeanList.add(info);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Returns true only when the category icon URI is non-empty and no entry in the list has an
     * empty PNG URI. An icon with an empty list counts as available, and a missing icon gives
     * false whatever the list holds.
     */
    public boolean checkAvailable() {
        boolean ret = false;
        if (!TextUtils.isEmpty(categoryEmoticonBean.getPngUri())) {
            for (int i = 0; i < emoticonBeanList.size(); i++) {
                EmojiInfo info = emoticonBeanList.get(i);
                if (TextUtils.isEmpty(info.getPngUri())) {
                    return false;
                }
            }
            ret = true;
        }
        return ret;
    }

}
