package tv.panda.videoliveplatform.component;

import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * The account service as VideoLiveApp.getAppComponent() hands it out; api.PlayerService is one.
 */
public interface AppComponent {
    UserInfo2 getUserInfo();

    void refreshUserInfo();

    void refreshAccountInfo();
}
