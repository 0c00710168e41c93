/*
 * Refreshes parts of the logged-in user's account (bamboos, maobi, experience, profile, charge
 * limit, host status, gender and birthday) through one HttpClient that calls back into this
 * object. Each refresh method tags its request with a context string, and onResponse branches on
 * that tag, parses the reply and writes the values into the shared UserInfo2. Most branches then
 * post an EventBus event so that listeners can re-read the user. refreshUserInfo stores a fresh
 * nonce in sessionNonce, and onResponse reads that field when the reply arrives, so a second
 * refresh before the first reply replaces the nonce used to read it.
 */
package tv.panda.account.base;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.UUID;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import tv.panda.account.util.MobIdBuilder;
import tv.panda.network.http.HttpClient;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.utils.Md5Utils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.AppMetaInfoService;
import tv.panda.videoliveplatform.api.NetService;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.event.ContentEvent;
import tv.panda.videoliveplatform.event.MessageEvent2;
import tv.panda.videoliveplatform.model.LimitInfo;
import tv.panda.videoliveplatform.model.UserInfo2;

public class AccountInfoLoader implements HttpResponseListener {
    /**
     * Holds the recharge-limit state; the "packageState" reply fills it in place and getChargeInfo
     * hands out this same object, so callers keep seeing later updates.
     */
    LimitInfo chargeInfo = new LimitInfo();

    AppServices appContext;
    NetService netService;
    PlayerService accountService;
    AppMetaInfoService appMetaInfoService;
    UserInfo2 userInfo;
    /**
     * Random value sent with the getMyInfo request and passed back to UserInfo2.read with its
     * reply; every refreshUserInfo call overwrites it.
     */
    private String sessionNonce;
    HttpClient httpClient;

    /**
     * Takes the service references once, so every request goes through one HttpClient whose
     * callback is this loader.
     */
    AccountInfoLoader(AppServices app, UserInfo2 info) {
        this.userInfo = info;
        this.appContext = app;
        this.netService = app.getNetService();
        this.accountService = app.getAccountService();
        this.appMetaInfoService = app.getAppMetaInfoService();
        // The client passes each result to onResponse together with the context string given when
        // the request was made.
        this.httpClient = new HttpClient(this.netService, this);
    }

    @Override
    public boolean onResponse(boolean bResult, String strReponse, String strContext) {
        // The bamboo count arrives as the reply's data string; an empty value leaves the old count
        // in place and posts nothing.
        if("GetMyBamboos".equals( strContext )) {
            if (bResult == true) {
                ResultMsgInfo info = new ResultMsgInfo(accountService);
                String bamboo_num = info.readDataString(strReponse);
                if (!TextUtils.isEmpty(bamboo_num)) {
                    this.userInfo.bamboos = bamboo_num;
                    EventBus.getDefault().post(new MessageEvent2("UPDATE_BAMBOO_NUM", ""));
                }
            }
        } else if (strContext.equalsIgnoreCase("RefreshMaobi")) {
            if (bResult) {
                try {
                    ResultMsgInfo info = new ResultMsgInfo(this.accountService);
                    String maobi_num = parseMaobi(strReponse, info);
                    if (!TextUtils.isEmpty(maobi_num)) {
                        this.userInfo.maobi = maobi_num;
                        EventBus.getDefault().post(new MessageEvent2("UPDATE_MAOBI_NUM", ""));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (strContext.equalsIgnoreCase("RefreshUserExpInfo")) {
            if (bResult) {
                try {
                    JSONObject jsonobj = new JSONObject(strReponse);
                    // Any non-zero errno skips the update, leaving every field untouched.
                    int nError = jsonobj.getInt("errno");
                    if (nError == 0) {
                        JSONObject dataobj = jsonobj.getJSONObject("data");
                        if (dataobj != null) {
                            JSONObject expobj = dataobj.getJSONObject("exp");
                            if (expobj != null) {
                                // The three values arrive as strings and are parsed one by one; if
                                // "exp" is not numeric the exception is caught after level and
                                // next_level_exp were already written, and no event is posted.
                                this.userInfo.level = Integer.parseInt(expobj.getString("level"));
                                this.userInfo.next_level_exp = Long.parseLong(expobj.getString("next_level_exp"));
                                this.userInfo.exp = Long.parseLong(expobj.getString("exp"));
                                EventBus.getDefault().post(new MessageEvent2("UPDATE_USER_EXP_INFO", ""));
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (strContext.equals("RefreshUserInfo")) {
            // When rid is 0 or less the reply is dropped without being parsed.
            if (bResult && this.userInfo.rid > 0) {
                StringBuilder sb = new StringBuilder();
                // read receives the nonce sent with this request; only a return of 0 triggers the
                // event and the save.
                int nResult = this.userInfo.read(strReponse, sessionNonce, sb);
                if (nResult == 0) {
                    EventBus.getDefault().post(new MessageEvent2("UPDATE_USERINFO", ""));
                    // The user is saved only on success, so a failed read leaves the stored copy
                    // as it was.
                    SessionStore.saveUser(appContext.getApplication(), this.userInfo);
                }
            }
        } else if (strContext.equalsIgnoreCase("packageState")) {
            if (bResult)
            {
                // Parsed and announced on any successful transport result, with no errno check in
                // this branch.
                this.chargeInfo.parse( strReponse );
                EventBus.getDefault().post(new MessageEvent2("UPDATE_CHARGE_STATE", ""));
            }
        } else if (strContext.equalsIgnoreCase("RefreshIsHost")) {
            if (bResult) {
                try {
                    JSONObject jsonobj = new JSONObject(strReponse);
                    int nError = jsonobj.getInt("errno");
                    if (nError == 0) {
                        JSONObject dataobj = jsonobj.getJSONObject("data");
                        if (dataobj != null) {
                            JSONObject hostobj = dataobj.getJSONObject("hostinfo");
                            if (hostobj != null) {
                                // hostinfo is serialised again and fed to Gson's streaming reader
                                // because mHostInfo.read consumes a JsonReader.
                                JsonReader reader = new JsonReader(new StringReader(hostobj.toString()));
                                this.userInfo.mHostInfo.read(reader);
                                // A missing or non-numeric panda id stays 0 and marks the user as
                                // not a host; for example "10086" gives ishost 1 and pandaRoomId
                                // 10086.
                                long pandaRoomid = 0;
                                try {
                                    pandaRoomid = Long.parseLong(this.userInfo.mHostInfo.panda);
                                } catch (Exception ex) {

                                }
                                this.userInfo.ishost = (pandaRoomid > 0) ? 1 : 0;
                                this.userInfo.pandaRoomId = pandaRoomid;
                                // The xingyan id follows the same fallback to 0 and has no effect
                                // on ishost.
                                long xingYanHostId = 0;
                                try {
                                    xingYanHostId = Long.parseLong(this.userInfo.mHostInfo.xingyan);
                                } catch (Exception ex) {

                                }
                                this.userInfo.xingYanRoomId = xingYanHostId;
                                EventBus.getDefault().post(new MessageEvent2("UPDATE_USERINFO", ""));
                            }
                        }
                    }
                } catch (Exception ex1) {

                }
            }
        } else if (strContext.equalsIgnoreCase("RefreshGenderBirthday")) {
            if (bResult) {
                userInfo.readGenderBirthday(strReponse);
            }
            // Posted whether or not the request succeeded, carrying "1" or "0" so listeners can
            // tell the outcome.
            EventBus.getDefault().post(new ContentEvent( "gender_birthday_update", bResult?"1":"0"));
        }
        // Returns true whichever branch ran.
        return true;
    }

    //刷新竹子数目
    public void refreshBamboos() {
        String strUrl = AccountApi.getMyBamboos(appContext);
        this.httpClient.request(strUrl,
                true, "GetMyBamboos" );
    }

    //刷新猫币数目
    public void refreshMaobi() {
        // rid and rn go into both the URL and the signature, so both must come from this one call
        // to match.
        String rid = String.valueOf(this.userInfo.rid);
        String rn = AccountApi.getRn();
        String sign = buildMaobiSign(rid, rn);
        String strUrl = AccountApi.getPropMoney(appContext, rid, rn, sign);
        this.httpClient.request(strUrl,
                true, "RefreshMaobi" );
    }


    public void refreshUserExpInfo()
    {
        String strUrl = AccountApi.getUserExpInfo(appContext);
        this.httpClient.request(strUrl,
                true, "RefreshUserExpInfo" );
    }

    public void refreshUserInfo() {
        try
        {
            // A new nonce for each call; if hashing throws, the previous nonce is kept and sent
            // again.
            sessionNonce = Md5Utils.md5( UUID.randomUUID().toString() );
        }
        catch (Exception ex)
        {
        }


        // The URL carries the value now stored in the field, which onResponse reads when the reply
        // comes back.
        String strUrl = AccountApi.getMyInfo( appContext, sessionNonce );
        this.httpClient.request(strUrl,
                "RefreshUserInfo" );
    }

    public void refreshChargeState() {
        // The body is empty; the mob id derived from the user's rid travels in the URL.
        String strUrl = AccountApi.getRechargeLimit(this.appContext, MobIdBuilder.buildMobId(appContext) );
        String param = "";
        this.httpClient.post(strUrl, param,
                "packageState");
    }

    public LimitInfo getChargeInfo()
    {
        // Returns the live field, not a copy.
        return this.chargeInfo;
    }

    public void refreshHostInfo() {
        String strUrl = AccountApi.getAnchorInfoUrl( appContext );
        httpClient.request(strUrl, "RefreshIsHost");
    }

    public void refreshGenderBirthday() {
        String strUrl = AccountApi.getUserInfoUrl( appContext );
        httpClient.request(strUrl, "RefreshGenderBirthday");
    }



    // MD5 over the request parameters and the signing salt
    private String buildMaobiSign(String rid, String rn) {
        // The key joins platform, app version, method and rid, then the salt and rn with no
        // separator on either side of the salt. For rid 5 and rn "abc" it ends "...&rid=5", then
        // the salt, then "rn=abc". Changing the order or the separators changes the hash.
        StringBuilder key = new StringBuilder();
        key.append("__plat=android&__version=").append(appMetaInfoService.getVersion());
        key.append("&method=prop.getmoney");
        key.append("&rid=" + rid);
        key.append("API_SIGN_SALT_PLACEHOLDER");
        key.append("rn=" + rn);

        return Md5Utils.md5(key.toString());
    }

    public String parseMaobi(String strReponse, ResultMsgInfo info) {
        // Returns "" unless the reply reads without null, error is 0 and a "money" field is
        // present.
        String maobi_num = "";
        if (info.read(strReponse) != null && info.error == 0) {
            try {
                // The data is rebuilt as a string and encoded with HttpClient.charset, so the
                // reader decodes it with the same charset.
                String strData = new String(info.data);
                ByteArrayInputStream inputStream = new ByteArrayInputStream(strData.getBytes(HttpClient.charset));
                JsonReader reader = new JsonReader(new InputStreamReader(inputStream, HttpClient.charset));
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    // Keys match without regard to case; other keys are skipped, and if "money"
                    // appears twice the last value wins.
                    if (name.equalsIgnoreCase("money")) {
                        maobi_num = reader.nextString();
                    } else {
                        reader.skipValue();
                    }
                }
                reader.close();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return maobi_num;
    }
}
