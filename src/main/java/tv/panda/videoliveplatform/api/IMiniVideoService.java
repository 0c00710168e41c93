package tv.panda.videoliveplatform.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * start reports its result as a boolean. stop has an overload that can ignore the current
 * orientation.
 */
public interface IMiniVideoService {

    public static enum Orientation {
        HORIZONTAL, VERTICAL, VOICEONLY
    }

    boolean start(Context context, String roomId, String videoId, String proxyUid, String nickName, boolean autoPlay, String title, String coverImg, Orientation orientation);

    void stop(Context context);

    void stop(Context context, boolean ignoreCurrentOrientation);

    Dialog createDialog(Activity context);
}
