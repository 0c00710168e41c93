/*
 * An eagerly created singleton that indexes EmojiTable.emojiCodes by the second column of each row
 * and turns matching text into a "face/" asset path. The private constructor fills the map once,
 * and later lookups only read it.
 */
package tv.panda.hudong.library.biz.helper;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import tv.panda.uikit.emoticon.EmojiTable;

public class EmotionHelper {
    private static EmotionHelper ourInstance = new EmotionHelper();
    private String[][] face_big = EmojiTable.emojiCodes;
    private Map<String,String> emotions = new HashMap<>();

    public static EmotionHelper getInstance() {
        return ourInstance;
    }

    private EmotionHelper() {
        int length = face_big.length;
        for (int i = 0; i < length; i++){
            String fileName = face_big[i][0];
            String resName = face_big[i][1];
            // If a key appears in more than one row, the file name from the last such row wins.
            emotions.put(resName,fileName);
        }
    }

    public String findEmotionFileNameByText(String text){
        String filename = emotions.get(text);
        // Unknown text, or a row whose file name is empty, gives null instead of a path.
        return TextUtils.isEmpty(filename)?null:"face/"+filename;
    }

    /**
     * Returns the shared table itself, not a copy.
     */
    public String[][] getFace_big(){
        return face_big;
    }
}
