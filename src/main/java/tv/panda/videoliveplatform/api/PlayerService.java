package tv.panda.videoliveplatform.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.LimitInfo;
import tv.panda.videoliveplatform.model.RoomTokenInfo;
import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * Player state and controls. init receives the services, the activity and the room id. loadBitmap
 * takes either a URL or a resource id. The lifecycle callbacks share the names of the Activity
 * ones.
 */
public interface PlayerService {

    void setParam(String key, String value);

    void init(AppServices service, Activity activity, String roomId);

    boolean canPlay(Context context);

    boolean isPlaying();

    boolean isInForeground(Context context);

    boolean isFullScreen();

    boolean isPaused();

    void pause();

    void resume();

    void setUserInfo(UserInfo2 info);

    void setRoomTokenInfo(RoomTokenInfo info);

    UserInfo2 getUserInfo();

    RoomTokenInfo getRoomTokenInfo();

    String getRoomId();

    List<okhttp3.m> getCookies();

    String getToken();

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();

    void refresh();

    void reload();

    boolean isReady();

    void hideControls();

    void showControls();

    LimitInfo getLimitInfo();

    Bitmap loadBitmap(String url);

    Bitmap loadBitmap(int resId);
}
