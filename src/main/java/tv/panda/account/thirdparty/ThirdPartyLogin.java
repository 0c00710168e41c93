/*
 * Starts WeChat, QQ and Weibo sign-in and reports QQ and Weibo outcomes as ThirdPartyShareEvent
 * objects posted on the default EventBus. For WeChat, this class only sends the auth request and
 * keeps its state value in the public static wechatState. QQ and Weibo results arrive only if the
 * host Activity forwards onActivityResult. The static loginPlatform records which of those two is
 * pending, so that the result is passed to the right SDK.
 */
package tv.panda.account.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import tv.panda.account.R;
import tv.panda.utils.ShareAppChecker;
import tv.panda.utils.ToastUtil;
import tv.panda.utils.event.ThirdPartyShareEvent;

public class ThirdPartyLogin {
    private Context context;

    /**
     * Created on the first QQ login and reused by later ones.
     */
    private Tencent tencentClient;
    private ShareAppChecker installChecker;
    public static String wechatState;

    private IUiListener qqUiListener;
    private SsoHandler weiboSsoHandler;

    // "4" while a QQ login is pending, "5" while a Weibo login is pending
    private static String loginPlatform = "";

    public ThirdPartyLogin(Context context) {
        this.context = context;
        this.installChecker = new ShareAppChecker(context);
    }

    public boolean isWechatInstalled() {
        return this.installChecker.isWeChatInstalled();
    }

    public boolean isQqInstalled() {
        return this.installChecker.isQqInstalled();
    }

    public void loginWechat() {
        if (isWechatInstalled()) {
            IWXAPI mWxApi = WXAPIFactory.createWXAPI(this.context, "", true);
            mWxApi.registerApp("");
            // The state is the current time in milliseconds; each call replaces the previous
            // value.
            wechatState = System.currentTimeMillis() + "";
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = wechatState;
            mWxApi.sendReq(req);
            return;
        }
        ToastUtil.show(this.context, this.context.getString(R.string.third_auth_no_wechat));
    }

    public void loginQq(Activity activity) {
        if (isQqInstalled()) {
            try {
                // The client and the listener are each created once per instance and reused, so
                // onActivityResult always forwards to the listener used in the last login.
                if (this.tencentClient == null) {
                    this.tencentClient = Tencent.createInstance("", this.context.getApplicationContext());
                }
                if (this.qqUiListener == null) {
                    this.qqUiListener = new QqAuthListener();
                }
                this.tencentClient.login(activity, "", this.qqUiListener);

                // Set only after login returns; if it throws, the previous marker stays.
                loginPlatform = "4";
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        ToastUtil.show(this.context, this.context.getString(R.string.third_auth_no_qq));
    }

    public void loginWeibo(Activity activity) {
        // Weibo permission scope as one comma-separated string.
        StringBuilder scope = new StringBuilder();
        scope.append("email,direct_messages_read,");
        scope.append("direct_messages_write,");
        scope.append("friendships_groups_read,");
        scope.append("friendships_groups_write,");
        scope.append("statuses_to_me_read,");
        scope.append("follow_app_official_microblog,");
        scope.append("invitation_write");
        try {
            AuthInfo authInfo = new AuthInfo(activity, "", "https://api.weibo.com/oauth2/default.html", scope.toString());
            WbSdk.install(activity, authInfo);
            // A new handler is made on each call, so only the latest Weibo login gets the
            // forwarded result.
            this.weiboSsoHandler = new SsoHandler(activity);
            this.weiboSsoHandler.authorize(new WeiboAuthListener());

            loginPlatform = "5";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called from the host Activity's onActivityResult; for QQ only request code 11101 is
     * forwarded.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ("4".equals(loginPlatform)) {
            if (requestCode == 11101 && this.qqUiListener != null) {
                Tencent.onActivityResultData(requestCode, resultCode, data, this.qqUiListener);
            }
        } else if ("5".equals(loginPlatform) && this.weiboSsoHandler != null) {
            this.weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // The marker is cleared after any call, even one whose request code did not match, so a
        // later result for the same login is not forwarded.
        loginPlatform = "";
    }

    /**
     * Success posts THIRD_AUTH_WEIBO_OK with access_token and uid; an invalid session or an
     * exception posts THIRD_AUTH_WEIBO_FAILED with no cause.
     */
    class WeiboAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(Oauth2AccessToken accessToken) {
            try {
                if (accessToken.isSessionValid()) {
                    String access_token = accessToken.getToken();
                    String uid = accessToken.getUid();
                    ThirdPartyShareEvent evt = new ThirdPartyShareEvent("THIRD_AUTH_WEIBO_OK");
                    evt.put("access_token", access_token);
                    evt.put("uid", uid);
                    EventBus.getDefault().post(evt);
                    return;
                }
                EventBus.getDefault().post(new ThirdPartyShareEvent("THIRD_AUTH_WEIBO_FAILED"));
            } catch (Exception e) {
                EventBus.getDefault().post(new ThirdPartyShareEvent("THIRD_AUTH_WEIBO_FAILED"));
            }
        }

        @Override
        public void cancel() {
            ThirdPartyShareEvent evt = new ThirdPartyShareEvent("THIRD_AUTH_WEIBO_FAILED");
            // The cause extra tells a user cancel from an SDK error; both use the same failure
            // event name.
            evt.put("cause", "cancel");
            EventBus.getDefault().post(evt);
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            ThirdPartyShareEvent evt = new ThirdPartyShareEvent("THIRD_AUTH_WEIBO_FAILED");
            evt.put("cause", "error");
            EventBus.getDefault().post(evt);
        }
    }

    class QqAuthListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // A response that is not a JSONObject posts no event at all.
            if (response instanceof JSONObject) {
                try {
                    JSONObject jrsp = (JSONObject) response;
                    // getString throws when a key is missing, which turns into
                    // THIRD_AUTH_QQ_FAILED.
                    String access_token = jrsp.getString("access_token");
                    String open_id = jrsp.getString("openid");

                    ThirdPartyShareEvent evt = new ThirdPartyShareEvent("THIRD_AUTH_QQ_OK");
                    evt.put("access_token", access_token);
                    evt.put("openid", open_id);
                    EventBus.getDefault().post(evt);
                } catch (Exception e) {
                    EventBus.getDefault().post(new ThirdPartyShareEvent("THIRD_AUTH_QQ_FAILED"));
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            ThirdPartyShareEvent evt = new ThirdPartyShareEvent("THIRD_AUTH_QQ_FAILED");
            evt.put("cause", "error");
            EventBus.getDefault().post(evt);
        }

        @Override
        public void onCancel() {
            ThirdPartyShareEvent evt = new ThirdPartyShareEvent("THIRD_AUTH_QQ_FAILED");
            evt.put("cause", "cancel");
            EventBus.getDefault().post(evt);
        }
    }
}
