/*
 * Contract for the small floating video. An implementation provides the four abstract calls, and
 * every other method is a default that forwards to one of them.
 */
package tv.panda.videoliveplatform.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public interface IMiniVideoService {

    public static enum Orientation {
        HORIZONTAL, VERTICAL, VOICEONLY
    }

    /**
     * Arguments pass by position: roomId as xid, videoId as photo, proxyUid as avatar, nickName as
     * streamurl, autoPlay as toXingYanList, title as displayType and coverImg as styleType.
     */
    default boolean start(Context context, String roomId, String videoId, String proxyUid, String nickName, boolean autoPlay, String title, String coverImg, Orientation orientation) {
        return startXingYanStream(context, roomId, videoId, proxyUid, nickName, autoPlay, title, coverImg, orientation);
    }

    default void stop(Context context) {
        stopXingYanStream(context);
    }

    /**
     * The boolean reaches stopMiniVideo as stopSelf, while the one-argument stop calls
     * stopXingYanStream instead.
     */
    default void stop(Context context, boolean ignoreCurrentOrientation) {
        stopMiniVideo(context, ignoreCurrentOrientation);
    }

    default Dialog createDialog(Activity context) {
        return showPermissionDialog(context);
    }

    // What MiniVideoManager implements.

    void stopMiniVideo(Context context, boolean stopSelf);

    boolean startXingYanStream(Context context, String xid, String photo, String avatar, String streamurl, boolean toXingYanList, String displayType, String styleType, Orientation orientation);

    void stopXingYanStream(Context context);

    Dialog showPermissionDialog(Activity activity);

    // The same calls under the names the callers use.

    default boolean startMiniVideo(Context context, String xid, String photo, String avatar, String streamurl, boolean toXingYanList, String displayType, String styleType, Orientation orientation) {
        // startMiniVideo and start both reach startXingYanStream, but this one keeps the target's
        // parameter names.
        return startXingYanStream(context, xid, photo, avatar, streamurl, toXingYanList, displayType, styleType, orientation);
    }

    default Dialog checkWindowPermission(Activity activity) {
        return showPermissionDialog(activity);
    }

    default void closeMiniVideo(Context context) {
        stopXingYanStream(context);
    }

    default void close(Context context, boolean stopSelf) {
        stopMiniVideo(context, stopSelf);
    }
}
