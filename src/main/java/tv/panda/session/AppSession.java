package tv.panda.session;

/**
 * The signed-in anchor's session for this process: how they signed in (loginType; 0 when not
 * signed in) and who they are. The login flow sets it; sign-out clears it.
 */
public class AppSession {

    /** The signed-in user, as the session knows them. */
    public static class UserInfo {
        public String id = "";
        public String name = "";
    }

    private static final AppSession INSTANCE = new AppSession();

    private int loginType;
    private UserInfo userInfo = new UserInfo();

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public synchronized int getLoginType() {
        return loginType;
    }

    public synchronized UserInfo getUserInfo() {
        return userInfo;
    }

    public synchronized void start(int loginType, UserInfo userInfo) {
        this.loginType = loginType;
        this.userInfo = userInfo == null ? new UserInfo() : userInfo;
    }

    public synchronized void clear() {
        loginType = 0;
        userInfo = new UserInfo();
    }
}
