/*
 * Builds request URLs for account, login, phone free-password, task, reward and web-page
 * endpoints; no request is sent here. Most static methods format a host and path with query
 * parameters, then hand the string to one of HttpClient's builders (buildApiUrl, buildTokenUrl or
 * buildWebUrl) with a boolean flag passed through unchanged, and return the result. The phone
 * free-password methods delegate to two ...WithSupplier methods, passing an empty supplier. A few
 * web-page URLs are put together by hand from app metadata instead of going through a builder.
 */
package tv.panda.account.base;

import tv.panda.network.DomainConfig;
import tv.panda.network.http.HttpClient;
import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.statistic.telravel.utils.BaseUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.AppMetaInfoService;

/**
 * Holds only static builders and no fields, so the methods can be called in any order and share no
 * state.
 */
public class AccountApi extends DomainConfig {

    public static String getMyBamboos(AppServices app) {
        // The host fills the single %s; the Object[] is simply the varargs of String.format.
        String strUrl = String.format("%s/ajax_my_bamboos_get", new Object[]{"https://api.m.live.example"});
        return HttpClient.buildApiUrl(app, strUrl, true);
    }

    public static String getTokenAndLogin(AppServices app, String authseq) {
        // authseq is inserted as given, so a null value appears as the text "null" in the query.
        String strUrl = String.format("%s/ajax_get_token_and_login?authseq=%s", new Object[]{"https://api.m.live.example", authseq});
        return HttpClient.buildApiUrl(app, strUrl, false);
    }

    public static String checkPasswordExists(AppServices app) {
        String strUrl = String.format("%s/exist_pw", new Object[]{"https://u.live.example"});
        return HttpClient.buildApiUrl(app, strUrl, true);
    }

    public static String getMyInfo(AppServices app, String authseq) {
        String strUrl = String.format("%s/ajax_get_myinfo?authseq=%s", new Object[]{"https://api.m.live.example", authseq});
        return HttpClient.buildApiUrl(app, strUrl, false);
    }

    /**
     * Passes an empty supplier, so the query ends with "supplier=" and no value.
     */
    public static String telFreePwLogin(AppServices app, String token, String resultStr, String pdft, String pdftv1, String client_id) {
        return telFreePwLoginWithSupplier(app, token, resultStr, pdft, pdftv1, client_id, "");
    }

    /**
     * For the same arguments this yields the same tel_freepw_login URL as telFreePwLogin.
     */
    public static String telFreePwBind(AppServices app, String token, String resultStr, String pdft, String pdftv1, String client_id) {
        return telFreePwLoginWithSupplier(app, token, resultStr, pdft, pdftv1, client_id, "");
    }

    /**
     * For the same arguments this also yields the same tel_freepw_login URL as telFreePwLogin.
     */
    public static String telFreePwVerify(AppServices app, String token, String resultStr, String pdft, String pdftv1, String client_id) {
        return telFreePwLoginWithSupplier(app, token, resultStr, pdft, pdftv1, client_id, "");
    }

    public static String telFreePwLoginWithSupplier(AppServices app, String token, String resultStr, String pdft, String pdftv1, String client_id, String supplier) {
        // Null token, pdft, pdftv1, client_id and resultStr each become "", but supplier is not
        // guarded, so null would print "null". resultStr is sent as cmccresult near the end, not
        // in argument order, and mob_plat is fixed at 2.
        String strUrl = String.format("%s/tel_freepw_login?token=%s&mob_plat=2&pdft=%s&pdftv1=%s&client_id=%s&cmccresult=%s&supplier=%s", new Object[]{"https://u.live.example", token == null ? "" : token, pdft == null ? "" : pdft, pdftv1 == null ? "" : pdftv1, client_id == null ? "" : client_id, resultStr == null ? "" : resultStr, supplier});
        return HttpClient.buildApiUrl(app, strUrl, false);
    }

    public static String queryCarrier(AppServices app, String mcc_mnc) {
        String strUrl = String.format("", new Object[]{"https://u.live.example", mcc_mnc});
        return HttpClient.buildApiUrl(app, strUrl, false);
    }

    /**
     * The three pre_freepw wrappers pass "" as supplier, so the "1" fallback below never applies
     * to them.
     */
    public static String preFreePwDot(AppServices app, int step, String token, String resultStr, String pdft, String pdftv1, String client_id) {
        return preFreePwDotWithSupplier(app, step, token, resultStr, pdft, pdftv1, client_id, "");
    }

    public static String preFreePwBind(AppServices app, int step, String token, String resultStr, String pdft, String pdftv1, String client_id) {
        return preFreePwDotWithSupplier(app, step, token, resultStr, pdft, pdftv1, client_id, "");
    }

    public static String preFreePwVerify(AppServices app, int step, String token, String resultStr, String pdft, String pdftv1, String client_id) {
        return preFreePwDotWithSupplier(app, step, token, resultStr, pdft, pdftv1, client_id, "");
    }

    public static String preFreePwDotWithSupplier(AppServices app, int step, String token, String resultStr, String pdft, String pdftv1, String client_id, String supplier) {
        // step is rendered with String.valueOf, so step 3 gives "step=3". The other strings follow
        // the same null-to-"" rule as the login builder, except that a null supplier becomes "1"
        // here.
        String strUrl = String.format("%s/pre_freepw_dot?step=%s&token=%s&mob_plat=2&pdft=%s&pdftv1=%s&client_id=%s&cmccresult=%s&supplier=%s", new Object[]{"https://u.live.example", String.valueOf(step), token == null ? "" : token, pdft == null ? "" : pdft, pdftv1 == null ? "" : pdftv1, client_id == null ? "" : client_id, resultStr == null ? "" : resultStr, supplier == null ? "1" : supplier});
        return HttpClient.buildApiUrl(app, strUrl, false);
    }

    public static String logout(AppServices app) {
        String strUrl = String.format("%s/logout", new Object[]{"https://u.live.example"});
        return HttpClient.buildApiUrl(app, strUrl, true);
    }

    public static String getToken(AppServices app) {
        String strUrl = String.format("%s/ajax_get_token", new Object[]{"https://api.m.live.example"});
        // This is the only builder here that finishes through buildTokenUrl rather than
        // buildApiUrl or buildWebUrl.
        return HttpClient.buildTokenUrl(app, strUrl, true);
    }

    /**
     * Takes the metadata service directly, so it needs no AppServices instance.
     */
    public static String buildLoginUrl(AppMetaInfoService meta) {
        // The version is read from meta and joined unescaped; the metadata parameters are appended
        // straight after it.
        String strUrl = "https://m.live.example/login.html?__plat=android&__version=" + meta.getVersion();
        return strUrl + HttpClient.buildMetaParams(meta);
    }

    public static String getRegisterUrl(AppServices app) {
        String strUrl = String.format("%s/mregist", new Object[]{"https://m.live.example"});
        return HttpClient.buildWebUrl(app, strUrl, true);
    }

    public static String getUserTaskList(AppServices app) {
        String strUrl = String.format("%s/ajax_user_task_list", new Object[]{"https://api.m.live.example"});
        return HttpClient.buildApiUrl(app, strUrl, true);
    }

    public static String getTaskRewards(AppServices app, String taskId, String appkey) {
        String strUrl = String.format("%s/ajax_task_rewards_get?my_task_id=%s&appkey=%s", new Object[]{"https://api.m.live.example", taskId, appkey});
        return HttpClient.buildApiUrl(app, strUrl, false);
    }

    public static String shareTaskDone(AppServices app, String rid, String taskId, String sign, String authseq) {
        String strUrl = String.format("%s/ajax_share_task_done?rid=%s&task_id=%s&sign=%s&authseq=%s", new Object[]{"https://api.m.live.example", rid, taskId, sign, authseq});
        return HttpClient.buildApiUrl(app, strUrl, false);
    }

    public static String getPropMoney(AppServices app, String rid, String rn, String sign) {
        String strUrl = String.format("%s/?method=prop.getmoney&rid=%s&rn=%s&sign=%s", new Object[]{"https://mall.api.m.live.example", rid, rn, sign});
        return HttpClient.buildApiUrl(app, strUrl, false);
    }

    public static String getUserExpInfo(AppServices app) {
        String strUrl = String.format("%s/index.php?method=user.expinfo", new Object[]{"https://api.m.live.example"});
        return HttpClient.buildApiUrl(app, strUrl, false);
    }

    public static String thirdLogin(AppServices app, String type, String guid, String pdft, String pdid) {
        String strUrl = String.format("%s/third_login?type=%s&native=1&__guid=%s&pdft=%s&pdid=%s", new Object[]{"https://u.live.example", type, guid, pdft, pdid});
        return HttpClient.buildApiUrl(app, strUrl, false);
    }

    public static String thirdNativeLogin(AppServices app, String type, String clientid, String data, String csrfstate, String guid, String pdft, String pdid) {
        String strUrl = String.format("%s/third_native_login?type=%s&clientid=%s&data=%s&csrfstate=%s&__guid=%s&pdft=%s&pdid=%s", new Object[]{"https://u.live.example", type, clientid, data, csrfstate, guid, pdft, pdid});
        return HttpClient.buildApiUrl(app, strUrl, false);
    }

    public static String getBindMobileUrl(AppServices app) {
        String strUrl = "https://m.live.example/bindmobile.html";
        return HttpClient.buildWebUrl(app, strUrl, true);
    }

    public static String thirdNativeBind(AppServices app, String type, String clientid, String data, String csrfstate, String guid, String pdft, String pdid, String mobile, String regionId, String vcode) {
        String strUrl = String.format("%s/third_native_bind?type=%s&clientid=%s&data=%s&csrfstate=%s&__guid=%s&pdft=%s&pdid=%s&mobile=%s&regionId=%s&vcode=%s", new Object[]{"https://u.live.example", type, clientid, data, csrfstate, guid, pdft, pdid, mobile, regionId, vcode});
        return HttpClient.buildApiUrl(app, strUrl, false);
    }

    public static String getThirdBindUrl(AppServices app) {
        String strUrl;
        // Built by hand rather than through buildWebUrl: version and platform first, then the
        // metadata parameters, then __guid followed at once by the device id with no separator,
        // and finally pdid read from the application context.
        strUrl = "https://m.live.example/thirdbind.html?__version=" + app.getAppMetaInfoService().getVersion() + "&__plat=android" +
                HttpClient.buildMetaParams(app.getAppMetaInfoService())
                + "&__guid=" + app.getAppMetaInfoService().getGuid() + "" + DeviceIdManager.getInstance().getDeviceId() +
                "&" + "pdid=" + BaseUtils.getPdid(app.getApplication().getApplicationContext());
        return strUrl;
    }

    public static String getModifyNicknameUrl(AppServices app) {
        String s = "https://m.live.example/modify-nickname.html";
        return HttpClient.buildWebUrl(app, s, true);
    }

    public static String getThirdBindMobileUrl(AppServices app,String type) {
        String s = "https://m.live.example/u/thirdbind-mobile.html?type=%s";
        // type replaces the %s; a null type would appear as "null".
        s = String.format(s,type);
        return HttpClient.buildWebUrl(app, s, false);
    }
    public static String getConfigUrl(AppServices app,String sign) {
        // sign is inserted as given and vs is fixed at 4.
        String strUrl = String.format("%s/common/config/?sign=%s&vs=4",new Object[]{"https://m.api.show.live.example",sign});
        return HttpClient.buildWebUrl(app, strUrl, false);
    }

    public static String getRechargeLimit(AppServices app, String token) {
        String strUrl = "https://pay.live.example".concat("/appcommon/rechargelimit");
        // The token is added only after buildWebUrl runs, so it lands after every parameter the
        // builder adds.
        strUrl = HttpClient.buildWebUrl(app,strUrl,true);
        return strUrl.concat("&token=" + token);
    }

    public static String getAnchorInfoUrl(AppServices app) {
        // The method query is already part of the string passed to buildWebUrl.
        String strUrl = "https://api.m.live.example".concat("/index.php?method=init.anchorinfo");
        return HttpClient.buildWebUrl(app,strUrl,false);
    }

    public static String getUserInfoUrl(AppServices app) {
        // Uses a different host from the other user-info builders and finishes through buildWebUrl
        // with the flag set to true.
        String strUrl = "https://gate.live.example".concat("/user/info");
        return HttpClient.buildWebUrl(app,strUrl,true);
    }
}
