/*
 * Keeps lazily built, process-wide static emoji lists. They are the built-in faces from the emoji
 * table, a one-entry package list wrapping them, and a combined list that refreshAllFaces fills
 * with server package faces ahead of the built-ins. Each getter builds its list on the first call
 * and returns that same instance afterwards.
 */
package com.pridatra.videoliveplatform.chat;

import com.pridatra.videoliveplatform.model.room.EmojiPackageConf;
import com.pridatra.videoliveplatform.model.room.EmojiPackageInfo;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.uikit.emoticon.EmojiTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmojiDataManager {

    private static ArrayList<EmojiInfo> defaultFaces;

    private static ArrayList<EmojiPackageInfo> emojiPackages;

    private static ArrayList<EmojiInfo> allFaces;

    /**
     * Builds one EmojiInfo per emoji table row, using column 0 as the file name under "face/" and
     * column 1 as the second constructor argument. For "x.png" the gif path becomes "face/x.gif",
     * and names not ending in "png" get an empty gif path.
     */
    public static ArrayList<EmojiInfo> getDefaultFaces() {
        if (defaultFaces == null) {
            defaultFaces = new ArrayList<>(32);
            String face_root = "face/";
            String iconUri;
            String gifUri;
            for (int i = 0; i < EmojiTable.emojiCodes.length; i++) {
                iconUri = face_root + EmojiTable.emojiCodes[i][0];
                gifUri = "";
                if (iconUri.endsWith("png")) {
                    gifUri = iconUri.replace("png", "gif");
                }
                defaultFaces.add(new EmojiInfo(iconUri, EmojiTable.emojiCodes[i][1], gifUri, "default"));
            }
        }
        return defaultFaces;
    }

    public static ArrayList<EmojiPackageInfo> getEmojiPackages() {
        if (emojiPackages == null) {
            emojiPackages = new ArrayList<>();
            EmojiPackageInfo emojiPackageInfo = new EmojiPackageInfo();
            emojiPackageInfo.categoryEmoticonBean = new EmojiInfo();
            emojiPackageInfo.categoryEmoticonBean.setIconUri("face/emoji_default.png");
            // Shares the cached default list instead of copying it.
            emojiPackageInfo.emoticonBeanList = getDefaultFaces();
            emojiPackages.add(emojiPackageInfo);
        }
        return emojiPackages;
    }

    public static ArrayList<EmojiInfo> getAllFaces() {
        if (allFaces == null) {
            // A copy, so refreshAllFaces clearing this list leaves the default list untouched.
            allFaces = new ArrayList<>(getDefaultFaces());
        }
        return allFaces;
    }

    /**
     * Only packages whose checkAvailable returns true contribute, in the map's iteration order.
     * The existing list instance is cleared and refilled, so callers already holding it see the
     * new contents.
     */
    public static void refreshAllFaces() {
        List<EmojiInfo> serverEmojis = new ArrayList<>();
        for (Map.Entry<String, EmojiPackageInfo> entry : EmojiPackageConf.emojiPackageMap.entrySet()) {
            EmojiPackageInfo info = entry.getValue();
            if (info.checkAvailable()) {
                serverEmojis.addAll(info.emoticonBeanList);
            }
        }
        if (allFaces == null) {
            allFaces = new ArrayList<>();
        } else {
            allFaces.clear();
        }
        allFaces.addAll(serverEmojis);
        allFaces.addAll(getDefaultFaces());
    }
}
