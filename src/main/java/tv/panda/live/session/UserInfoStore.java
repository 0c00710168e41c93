/*
 * Instances hold a content string, an optional secondary content and an int type. Static methods
 * read and write the user's nickname, avatar URL, local avatar path and room name in preferences
 * through PrefsHelper. Each static method does nothing, or returns "", when the context is null.
 */
package tv.panda.live.session;

import android.content.Context;
import android.text.TextUtils;

import tv.panda.live.util.PrefsHelper;

/**
 * 描述： 在本地偏好中存取当前用户的昵称、头像和房间名.
 */

public class UserInfoStore {

    public String content;

    public String secondaryContent;

    public int type;

    /**
     * secondaryContent stays null with this constructor.
     */
    public UserInfoStore(String content, int type) {
        this.content = content;
        this.type = type;

    }

    public UserInfoStore(String content, String secondaryContent, int type) {
        this.content = content;
        this.secondaryContent = secondaryContent;
        this.type = type;
    }

    /**
     * Removes all four keys that the save methods write, including the local avatar path.
     */
    public static void clearUserInfo(Context context) {
        if (context != null) {
            PrefsHelper.removeKey(context, "user_nick_name");
            PrefsHelper.removeKey(context, "user_avatar_url");
            PrefsHelper.removeKey(context, "user_room_name");
            PrefsHelper.removeKey(context, "user_avatar_local_file_path");
        }
    }

    /**
     * Null or empty input is saved as "", so the stored value is never null.
     */
    public static void saveNickName(Context context, String nickName) {
        if (context != null)
            PrefsHelper.saveString(context, "user_nick_name", TextUtils.isEmpty(nickName) ? "" : nickName);
    }

    public static void saveAvatarUrl(Context context, String headUrl) {
        if (context != null)
            PrefsHelper.saveString(context, "user_avatar_url", TextUtils.isEmpty(headUrl) ? "" : headUrl);
    }

    public static void saveAvatarLocalPath(Context context, String headUrl) {
        if (context != null)
            PrefsHelper.saveString(context, "user_avatar_local_file_path", TextUtils.isEmpty(headUrl) ? "" : headUrl);
    }


    public static void saveRoomName(Context context, String roomName) {
        if (context != null)
            PrefsHelper.saveString(context, "user_room_name", TextUtils.isEmpty(roomName) ? "" : roomName);

    }

    /**
     * Returns "" for a null context or a key that was never saved.
     */
    public static String getNickName(Context context) {
        return context != null ? PrefsHelper.getString(context, "user_nick_name", "") : "";
    }

    public static String getAvatarLocalPath(Context context) {
        return context != null ? PrefsHelper.getString(context, "user_avatar_local_file_path", "") : "";
    }
}
