/*
 * Lazily created singleton that holds share-message texts. getShareMessages falls back to the
 * bundled string-array resource whenever no non-empty array is stored. setShareMessages replaces
 * the stored array only with non-empty input, so a fetched set is kept instead of the bundled one
 * until the process ends.
 */
package tv.panda.hudong.xingyan.playback.cache;

import android.content.Context;

import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.xingyan.R;

public class ShareMessageCache {

    private static ShareMessageCache instance = null;
    private String[] shareMessages;

    public static ShareMessageCache getInstance() {
        if (instance == null) {
            instance = new ShareMessageCache();
        }
        return instance;
    }

    public String[] getShareMessages(Context context) {
        if (CommonUtil.isEmptyStringArray(shareMessages)) {
            shareMessages  = context.getResources().getStringArray(R.array.xy_video_share_msg_array);
        }
        return shareMessages;
    }

    public void setShareMessages(String[] messages) {
        if (!CommonUtil.isEmptyStringArray(messages)) {
            shareMessages = messages;
        }
    }
}
