package tv.panda.videoliveplatform.api;

import android.app.Activity;
import android.content.Context;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.RoomTokenInfo;

/**
 * The account service under the name some callers use; PlayerService is one.
 */
public interface IAccountService {
    boolean isLogin();

    boolean logout();

    boolean login(Context context);

    boolean requestLogin(Context context);

    void bindPhone(AppServices app, Activity activity, String title);

    RoomTokenInfo getRoomTokenInfo();

    void prepareRecharge();

    boolean openRecharge(Context context);
}
