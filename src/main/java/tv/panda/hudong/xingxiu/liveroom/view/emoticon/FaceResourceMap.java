/*
 * Eagerly built singleton that indexes EmojiTable.emojiCodes by the second column of each row,
 * mapping it to the first; if two rows share a name, the later row wins.
 */
package tv.panda.hudong.xingxiu.liveroom.view.emoticon;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import tv.panda.uikit.emoticon.EmojiTable;

public class FaceResourceMap {

    private static FaceResourceMap instance = new FaceResourceMap();

    public static FaceResourceMap getInstance() {
        return instance;
    }

    private String[][] faceTable;
    private Map<String, String> faceNameMap = new HashMap<>();

    private FaceResourceMap() {
        faceTable = EmojiTable.emojiCodes;
        for (String[] faces : faceTable) {
            faceNameMap.put(faces[1], faces[0]);
        }
    }

    public String[][] getFaceTable() {
        return faceTable;
    }

    public String getFaceResource(String name) {
        String res = faceNameMap.get(name);
        // Unknown names and empty entries give null; others get a "face/" prefix.
        return TextUtils.isEmpty(res) ? null : "face/" + res;
    }

}
