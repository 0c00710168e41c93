/*
 * Keeps the app's account session: it loads the saved user, runs login, logout and token refresh
 * as background HTTP tasks, and keeps the OkHttp cookie jar, the WebView cookie store and the
 * token cache in step. Each worker task ends by handing a result code to messageHandler. On the
 * main thread, the handler clears or announces the session through app-scoped LOGIN and LOGOUT
 * broadcasts and asks AccountInfoLoader to refresh related data. loggedIn works as a shared busy
 * flag: it is set when a login or logout task starts and cleared just before its result is posted,
 * so a second request made in between is dropped. An hourly timer and connectivity changes also
 * trigger refreshes.
 */
package tv.panda.account.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

import tv.panda.live.cookie.PersistentCookieJar;
import tv.panda.network.http.HttpAsyncTask;
import tv.panda.utils.Md5Utils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.LogService;
import tv.panda.videoliveplatform.api.NetService;
import tv.panda.videoliveplatform.model.LimitInfo;
import tv.panda.videoliveplatform.model.RoomTokenInfo;
import tv.panda.videoliveplatform.model.UserInfo2;
import tv.panda.videoliveplatform.event.LogoutEvent;

public class LoginManager {
    /**
     * True while a login or logout task is running; login() and logout() return without work when
     * it is set. It is not the signed-in state, which isLoggedIn() derives from userInfo.rid.
     */
    private boolean loggedIn = false;
    /**
     * Starts true and is only lowered when checkPassword() sees errno 1101; changes are broadcast
     * by setHasPassword.
     */
    private boolean hasPassword = true;
    /**
     * Replaced by the stored user in the constructor when one exists; afterwards filled in place
     * by doLogin and emptied in place by clearSession.
     */
    private UserInfo2 userInfo = new UserInfo2();
    /**
     * Fires refreshTokenInfo once an hour on its own thread, see schedulePeriodicRefresh.
     */
    private Timer refreshTimer = new Timer();

    /**
     * Held weakly so the manager does not keep the context alive; once it is collected,
     * persistence, broadcasts and WebView cookie work are skipped.
     */
    private WeakReference<Context> contextRef;
    AppServices app;
    NetService netService;
    LogService logService;
    OkHttpClient httpClient;
    /**
     * Built once with the userInfo object present at construction and used by the notify methods.
     */
    private AccountInfoLoader userSession;

    /**
     * Order matters: field initializers, including messageHandler, run before this body, so the
     * handler exists when login() later posts its result. The stored user must also be loaded
     * before AccountInfoLoader is built, so that both share the same object.
     */
    public LoginManager(Context context, AppServices app) {
        this.contextRef = new WeakReference<Context>(context);
        this.app = app;
        netService = app.getNetService();
        logService = app.getLogService();
        httpClient = netService.getHttpClient(context);
        UserInfo2 usr = SessionStore.loadUser(context);
        if (usr != null) {
            userInfo = usr;
        }
        userSession = new AccountInfoLoader(this.app, userInfo);
        // Copies any cookies already in the persistent jar into the WebView before the login task
        // is submitted.
        syncWebCookies();
        login();
        schedulePeriodicRefresh();
        receiver = new SessionReceiver(this);
        // Registration uses the weakly held context; if that context is already gone, the receiver
        // is never registered.
        receiver.register();
    }

    public List<Cookie> getCookies(){
        // The client's cookie jar must be a PersistentCookieJar; any other jar makes this cast
        // throw ClassCastException.
        PersistentCookieJar cookieJar = (PersistentCookieJar)httpClient.cookieJar();
        return cookieJar.getCookieStore().getAllCookies();
    }

    public String getCookieString() {
        return CookieUtils.buildCookieHeader(getCookies());
    }

    public boolean isLoggedIn() {
        // Signed in means only that userInfo.rid is positive, independent of the loggedIn busy
        // flag.
        return userInfo.rid > 0;
    }

    /**
     * Empties the current user in place, drops the cached token and, if the context is alive,
     * wipes the stored session preferences.
     */
    private void clearSession() {
        userInfo.clear();
        clearToken();
        if (null != contextRef && null != contextRef.get()) {
            SessionStore.clearUser(contextRef.get());
        }
    }

    /**
     * The assignment sits inside the context check, so when the context has been collected the
     * in-memory user is not replaced either.
     */
    public void updateUser(UserInfo2 info) {
        if (null != contextRef && null != contextRef.get()) {
            this.userInfo = info;
            SessionStore.saveUser(contextRef.get(), this.userInfo);
        }
    }

    public UserInfo2 getUserInfo() {
        return userInfo;
    }

    /**
     * Returns silently while a login or logout task is in flight, so a logout requested then is
     * dropped rather than queued.
     */
    public void logout() {
        ThreadChecker.check();
        if (loggedIn) {
            return;
        }
        startLogout();
    }

    public void login() {
        ThreadChecker.check();
        if (loggedIn) {
            return;
        }
        startLogin();
    }

    /**
     * Always submits the refresh task from the main thread, posting it to messageHandler when
     * called from another thread; unlike login(), it ignores the busy flag.
     */
    public void refreshUserInfo() {
        if (ThreadChecker.isMainThread()) {
            startRefresh();
        } else {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        }
    }


    public boolean getHasPassword() {
        return hasPassword;
    }

    /**
     * Runs the check on a worker thread, so setHasPassword and its broadcast happen off the main
     * thread.
     */
    @SuppressLint("StaticFieldLeak")
    public void checkPassword() {
        new HttpAsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    String url = AccountApi.checkPasswordExists(app);
                    StringBuffer buffer = new StringBuffer();
                    boolean bRequest = netService.request(url, buffer);
                    if (bRequest) {
                        String strResult = buffer.toString();
                        JSONObject joResult = new JSONObject(strResult);
                        int errno = joResult.optInt("errno", 0);
                        // Only errno 1101 marks the account as having no password; a missing errno
                        // defaults to 0 and, like any other code, a failed request or a parse
                        // error, leaves the flag true.
                        if (errno == 1101) {
                            setHasPassword(false);
                        } else {
                            setHasPassword(true);
                        }
                    } else {
                        setHasPassword(true);
                    }
                } catch (Throwable e) {
                    setHasPassword(true);
                }
                return null;
            }
        }.submit(new Void[0]);
    }


    /**
     * Broadcasts only on an actual change, so setting the same value twice sends a single intent;
     * the explicit package limits delivery to this app's receivers.
     */
    protected void setHasPassword(boolean isUserHasPwd) {
        if (hasPassword != isUserHasPwd) {
            hasPassword = isUserHasPwd;
            if(null != contextRef) {
                Context context = contextRef.get();
                if (null != context) {
                    Intent intent = new Intent("com.pridatra.videoliveplatform.action.USER_PWD_CHANGED");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("isUserHasPwd", hasPassword);
                    context.sendBroadcast(intent);
                }
            }
        }
    }

    private void startLogin() {
        // Set before submit, on the caller's thread: onLoginResult clears it on the worker thread, which may finish first.
        loggedIn = true;
        new HttpAsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                doLogin();
                return null;
            }
        }.submit();
    }

    private void startRefresh() {
        new HttpAsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                retryRefresh();
                return null;
            }
        }.submit(new Void[0]);
    }

    private void startLogout() {
        // Shares the busy flag with startLogin, so while a logout runs, login() is also ignored
        // until onLogoutResult clears the flag.
        loggedIn = true;
        new HttpAsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                doLogout();
                return null;
            }
        }.submit(new Void[0]);
    }

    /**
     * Replaces rather than merges: the jar is emptied first, then cookieStr is split on ';' and
     * each 'name=value' piece becomes a root-path cookie on the fixed domain. For 'a=1; b=2;c' it
     * stores a=1 and b=2 and skips 'c'. A value that itself contains '=' splits into more than two
     * parts and is also skipped. cookieStr must not be null.
     */
    public void saveCookies(String url, String cookieStr) {
        //先清空之前的
        clearPersistentCookies();

        url = "panda.tv";//小写
        String path="/";

        String[] cookiearray = cookieStr.split(";");
        if (cookiearray != null && cookiearray.length > 0) {
            List<Cookie> cookies = new ArrayList<Cookie>();
            for (int i = 0; i < cookiearray.length; i++) {
                String[] envalue = cookiearray[i].split("=");
                if (envalue.length == 2) {
                    String name = envalue[0];
                    String value = envalue[1];
                    if (name == null || value == null) {
                        continue;
                    }
                    name = name.trim();
                    value = value.trim();

                    Cookie cookie = new Cookie.Builder()
                            .name(name)
                            .value(value)
                            .domain(url)
                            .path(path)
                            // 设置为远期过期时间
                            .expiresAt(253402300799999L)
                            .build();
                    cookies.add(cookie);

                }
            }
            // Cookies are stored only when the client uses a PersistentCookieJar; with any other
            // jar the earlier clear also does nothing and nothing is saved.
            if (!cookies.isEmpty()) {
                CookieJar cookieJar = httpClient.cookieJar();

                if (cookieJar != null && cookieJar instanceof PersistentCookieJar) {
                    cookieJar.saveFromResponse(null, cookies);
                }
            }
        }
        //sync web cookie
        syncWebCookies();
    }

    //----token缓存--//
    public void saveToken(RoomTokenInfo info) {
        // Overwrites the two cached token fields in the process-wide TokenCache.
        TokenCache.put(info);
    }

    public void clearToken() {
        TokenCache.clear();
    }

    /**
     * Returns 0 when the server reports a logged-in session and the token was cached. Returns -1
     * when the nonce cannot be made, the request fails or the reply cannot be parsed; a missing
     * errno, data, is_login, token or time throws and lands here. Returns -2 otherwise: a non-zero
     * errno, an echoed authseq that differs from ours, or is_login not 'true'. doLogin passes -2
     * on to onLoginResult, which then wipes the session.
     */
    private int fetchAuthToken() {

        int nResult = -2;

        //1.生成随机数
        String authseq;
        try {
            // A fresh MD5 of a random UUID is sent as a nonce so the reply can be matched to this
            // request.
            authseq = Md5Utils.md5(UUID.randomUUID().toString());
        } catch (Exception e) {
            logService.error("LoginManager", e.toString());
            return -1;
        }

        //2. 请求url
        String reqUrl = AccountApi.getTokenAndLogin(app, authseq);
        StringBuffer buffer = new StringBuffer();
        boolean bRequest = netService.request(reqUrl, buffer);
        if (bRequest) {
            //4. 解析result
            String strResult = buffer.toString();
            try {
                JSONObject jsonobj = new JSONObject(strResult);
                int errno = jsonobj.getInt("errno");

                if (errno == 0) {
                    boolean bHas = jsonobj.has("authseq");

                    // When the reply echoes no authseq, the data is accepted without the nonce
                    // check; both branches then read the token the same way.
                    if (bHas) {
                        //5.读取seq
                        String strRpt = jsonobj.getString("authseq");

                        //6. 校验随机数
                        if (strRpt.equals(authseq)) {
                            JSONObject jsondata = jsonobj.getJSONObject("data");

                            if(jsondata != null){
                                String ret = jsondata.getString("is_login");

                                if(ret != null){
                                    // The match ignores case, so 'TRUE' also counts. For example,
                                    // errno 0, a matching authseq, is_login 'true' and both token
                                    // and time present give 0 and a cached token.
                                    if(ret.equalsIgnoreCase("true")){
                                        //read token info
                                        RoomTokenInfo info = new RoomTokenInfo();
                                        info.strToken = jsondata.getString("token");
                                        info.strTime = jsondata.getString("time");
                                        //save token info
                                        saveToken(info);
                                        nResult = 0;
                                    }else{
                                        nResult = -2;
                                    }
                                }
                            }
                        }
                    } else {
                        JSONObject jsondata = jsonobj.getJSONObject("data");

                        if(jsondata != null){
                            String ret = jsondata.getString("is_login");

                            if(ret != null){
                                if(ret.equalsIgnoreCase("true")){
                                    //read token info
                                    RoomTokenInfo info = new RoomTokenInfo();
                                    info.strToken = jsondata.getString("token");
                                    info.strTime = jsondata.getString("time");
                                    //save token info
                                    saveToken(info);
                                    nResult = 0;
                                }else{
                                    nResult = -2;
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                nResult = -1;
                logService.error("LoginManager", e.toString());
            }

        } else {
            nResult = -1;
        }

        return nResult;
    }

    /**
     * The reply from requestLogout is not consulted: onLogoutResult always gets 0, so the local
     * session is cleared even when the request fails.
     */
    private void doLogout() {
        int nResult = 0;
        requestLogout();
        onLogoutResult(nResult, "");
    }

    /**
     * Makes two requests in sequence: fetchAuthToken must return 0 before the user info is fetched
     * with a second, separate nonce. Every exit, early or not, goes through onLoginResult, which
     * is what clears the busy flag.
     */
    private void doLogin() {
        int nResult = 0;
        String strCompleteResult = "";

        nResult = fetchAuthToken();
        if (nResult != 0) {
            onLoginResult(nResult, strCompleteResult);
            return;
        }

        //1.生成随机数
        String authseq;
        try {
            authseq = Md5Utils.md5(UUID.randomUUID().toString());
        } catch (Exception e) {
            logService.error("LoginManager", e.toString());
            nResult = -1;
            onLoginResult(nResult, strCompleteResult);
            return;
        }

        //2. 请求url
        String reqUrl = AccountApi.getMyInfo(app, authseq);
        StringBuffer buffer = new StringBuffer();

        boolean bRequest = netService.request(reqUrl, buffer);

        if (bRequest) {
            //4. 解析result
            String strResult = buffer.toString();
            StringBuilder sb = new StringBuilder();
            // userInfo.read fills the shared user object and returns the result code; only 0
            // persists it through updateUser, and the text it appends to sb is passed on as the
            // message.
            nResult = userInfo.read(strResult, authseq, sb);
            if (nResult == 0) {
                updateUser(userInfo);
            }
            strCompleteResult = sb.toString();
        } else {
            // -1 leaves the session in place; only -2 makes onLoginResult clear it.
            nResult = -1;
        }
        //6. 发结果给界面
        onLoginResult(nResult, strCompleteResult);
    }

    /**
     * Packs the code under 'err' and the text under 'msg'; the handler reads 'err' back with a
     * default of 0.
     */
    private Message buildMessage(int err, String msgtext, int what) {
        Bundle bundle = new Bundle();
        bundle.putInt("err", err);
        bundle.putString("msg", msgtext);

        Message msg = new Message();
        msg.what = what;
        msg.setData(bundle);
        return msg;
    }

    /**
     * Runs on the worker thread. -2 clears user, token, jar and WebView cookies; other failures
     * such as -1 keep them, so a later login can reuse them. The result is always posted as
     * MSG_REFRESH_RESULT.
     */
    private void onLoginResult(int err, String msgtext) {
        if (err != 0) {
            if (err == -2) {
                clearSession();
                clearPersistentCookies();
                clearWebCookies();
            }
        } else {

            syncWebCookies(); //同步okhttp临时cookie到webcookie

        }

        Message msg = buildMessage(err, msgtext, MSG_REFRESH_RESULT);
        // Cleared before the message is sent so that code reacting to the result can start a new
        // login or logout.
        loggedIn = false;
        messageHandler.sendMessage(msg);
    }

    /**
     * The LogoutEvent is posted from the worker thread before the handler clears the session, so
     * subscribers may still see the old user and cookies.
     */
    private void onLogoutResult(int err, String msgtext) {

        EventBus.getDefault().post(new LogoutEvent());

        Message msg = buildMessage(err, msgtext, MSG_LOGOUT_RESULT);
        loggedIn = false;
        messageHandler.sendMessage(msg);
    }

    /**
     * Returns -1 without a request when signed out, and -1 when the request fails or info.read
     * throws. Otherwise it returns info.read's code, caching the token only if the reply carries a
     * positive rid. Called from both the refresh task and the timer thread.
     */
    private int refreshTokenInfo() {
        int nResult = -1;
        if (isLoggedIn()) {
            String strUrl = AccountApi.getToken(app);
            RoomTokenInfo info = new RoomTokenInfo();
            StringBuffer buffer = new StringBuffer();
            if (netService.request(strUrl, buffer)) {
                try {
                    nResult = info.read(buffer);
                    if (info.rid > 0) {
                        // 更新token
                        saveToken(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return nResult;
    }

    /**
     * Makes up to three attempts, stopping at the first 0; for example, results -1, -1, 0 make
     * three requests with two 100 ms pauses. A failed last attempt still sleeps once before giving
     * up, and the final result is not reported.
     */
    private void retryRefresh() {
        final int maxRetryCount = 3;
        int trycount = maxRetryCount;
        while (trycount > 0) {
            int nReault = refreshTokenInfo();
            if (nReault == 0) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                logService.error("LoginManager", e.toString());
            }
            trycount--;
        }
    }

    /**
     * Returns 0 only for a reply with errno 0; a failed request, bad JSON or a missing errno gives
     * -1.
     */
    private int requestLogout() {
        int nResult = 0;
        //2. 请求url
        String logoutUrl = AccountApi.logout(app);

        StringBuffer buffer = new StringBuffer();

        boolean bRequest = netService.request(logoutUrl, buffer);

        if (bRequest) {
            //4. 解析result
            String strResult = buffer.toString();
            JSONObject json;
            try {
                json = new JSONObject(strResult);
                int errno = json.getInt("errno");
                if (errno != 0) {
                    nResult = -1;
                }
            } catch (Exception e) {
                nResult = -1;
                e.printStackTrace();
            }
        } else {
            nResult = -1;
        }
        return nResult;
    }

    /**
     * Only these what codes are handled; any other message falls through to the default Handler
     * behaviour.
     */
    private static final int MSG_LOGIN_RESULT = 257;
    private static final int MSG_LOGOUT_RESULT = 258;
    private static final int MSG_REFRESH_RESULT = 260;

    /**
     * Bound to the main looper, so every result from a worker thread is acted on and broadcast
     * from the main thread.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOGIN_RESULT:
                // Login and refresh results share this branch. On success AccountInfoLoader is
                // asked to refresh its data, each call guarded by isLoggedIn. Any non-zero code,
                // even a network failure that kept the session, is broadcast as LOGOUT.
                case MSG_REFRESH_RESULT: {
                    int err = msg.getData().getInt("err", 0);

                    if (err == 0) { // 登录成功的处理
                        notifyLoggedIn();
                        notifyLoginChanged();
                        notifyUserUpdated();
                        notifyDataRefresh();
                    }
                    if (contextRef != null) {
                        Context context = contextRef.get();
                        if (context != null) {
                            Intent intent;
                            if (err == 0) {
                                intent = new Intent("com.pridatra.videoliveplatform.action.LOGIN");
                            } else {
                                intent = new Intent("com.pridatra.videoliveplatform.action.LOGOUT");
                            }
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);
                        }
                    }
                }
                break;

                case MSG_LOGOUT_RESULT:
                    // Session state is cleared here on the main thread, after LogoutEvent was
                    // already posted from the worker.
                    clearSession(); //清空状态
                    clearPersistentCookies(); //清空cookie
                    clearWebCookies(); //清空web cookie
                    if (contextRef != null) {
                        Context context = contextRef.get();
                        if (context != null) {
                            Intent intent = new Intent("com.pridatra.videoliveplatform.action.LOGOUT");
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);
                        }
                    }
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };


    /**
     * First run comes after one hour, then every 3600 * 1000 = 3,600,000 ms. Each run calls
     * refreshTokenInfo directly on the timer thread, with no retries and no result message.
     */
    private void schedulePeriodicRefresh() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                refreshTokenInfo();
            }
        };
        if (refreshTimer == null) {
            return;
        }
        refreshTimer.schedule(task, 3600 * 1000, 3600 * 1000);
    }

//---------登录状态相关的广播----//

    static class SessionReceiver extends BroadcastReceiver {
        /**
         * Held strongly, so the registered receiver keeps the manager reachable for as long as it
         * stays registered.
         */
        final private LoginManager manager;

        SessionReceiver(LoginManager manager) {
            this.manager = manager;
        }

        /**
         * Listens for connectivity changes and for this app's own LOGIN and LOGOUT broadcasts,
         * which the manager itself sends from messageHandler.
         */
        void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
            filter.addAction("com.pridatra.videoliveplatform.action.LOGOUT");
            if (null != manager.contextRef && null != manager.contextRef.get()) {
                Context context = manager.contextRef.get();
                context.registerReceiver(this, filter);
            }
        }

        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    // A reconnect while a positive rid is held re-runs login(), which is skipped
                    // if a login or logout task is already running.
                    if (networkInfo != null && networkInfo.isConnected() && manager.isLoggedIn()) {
                        manager.login();
                    }
                } else if ("com.pridatra.videoliveplatform.action.LOGIN".equals(action)) {
                    // Reset to true first so each check starts from the default; this may
                    // broadcast a password change before checkPassword reports.
                    manager.setHasPassword(true);
                    manager.checkPassword();

                } else if ("com.pridatra.videoliveplatform.action.LOGOUT".equals(action)) {
                    // After a logout, or a failed login or refresh, the flag returns to its
                    // default of true.
                    manager.setHasPassword(true);
                }
            }
        }
    }

    /**
     * Assigned in the constructor and final, so it stays set for the manager's lifetime.
     */
    final SessionReceiver receiver;

    private AccountInfoLoader getSessionManager() {
        ThreadChecker.check();
        return userSession;
    }

    /**
     * These notify methods do nothing when signed out; messageHandler calls them after a
     * successful login or refresh.
     */
    public void notifyLoggedIn(){
        if(isLoggedIn()) {
            getSessionManager().refreshBamboos();
        }
    }

    public void notifyLoginChanged() {
        if (isLoggedIn()) {
            getSessionManager().refreshMaobi();
        }
    }

    public void notifyUserUpdated() {
        if (isLoggedIn()) {
            getSessionManager().refreshUserExpInfo();
        }
    }

    public void notifyUserCleared() {
        if (isLoggedIn()) {
            getSessionManager().refreshUserInfo();
        }
    }

    public void notifyDataRefresh() {
        if (isLoggedIn()) {
            getSessionManager().refreshHostInfo();
        }
    }

    /**
     * Copies each cookie in the persistent jar into the WebView cookie store. Each string from
     * buildCookieList gets the fixed domain and path '/' attributes appended. Existing WebView
     * cookies are not removed first.
     */
    public void syncWebCookies(){
        if(contextRef.get()!= null) {
            CookieSyncManager.createInstance(contextRef.get());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String domain = String.format(";domain=%s;path=%s", "panda.tv", "/");
            List<String> cookie_list = CookieUtils.buildCookieList(getCookies());
            for(String item : cookie_list){
                cookieManager.setCookie("panda.tv", item + domain);
            }
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Removes every WebView cookie, not only those of the fixed domain.
     */
    private void clearWebCookies() {
        if (contextRef.get() != null) {
            CookieSyncManager.createInstance(contextRef.get());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Empties the persistent store; a jar of any other type is left untouched.
     */
    private void clearPersistentCookies() {
        CookieJar cookieJar = httpClient.cookieJar();
        if (cookieJar != null && cookieJar instanceof PersistentCookieJar) {
            ((PersistentCookieJar) cookieJar).getCookieStore().removeAll();
        }
    }

    /**
     * Unlike the notify methods above, these three pass straight through to AccountInfoLoader
     * without checking isLoggedIn.
     */
    public void notifySessionReset() {
        getSessionManager().refreshChargeState();
    }

    public LimitInfo getSessionInfo() {
        return getSessionManager().getChargeInfo();
    }

    public void notifySessionChanged() {
        getSessionManager().refreshGenderBirthday();
    }
}
