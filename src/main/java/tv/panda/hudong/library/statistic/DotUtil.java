/*
 * Builds analytics event maps and sends each one through StatisticsSdk.selectSender(1), calling
 * bindUser with the user's rid before sendEvent. Every map carries the DOT_URL constant under
 * "NEWHEAD", the user's rid under "Uid" and a message id. Most maps also carry a location;
 * dotAndType uses a "type" entry instead. The Context overloads all funnel into dot(Context,
 * String, String, Map), which finds the rid through the application context cast to AppServices.
 * The AppServices methods read the account service directly and cast appServices to Context for
 * bindUser. Apart from the constants there is no shared state, so calls need no order.
 */
package tv.panda.hudong.library.statistic;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import tv.panda.statistic.telravel.StatisticsSdk;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;

public class DotUtil
{

    /**
     * Put under "NEWHEAD" in every map sent from this class.
     */
    private static final String DOT_URL = "http://stats.liveplatform.example/";

    /**
     * Message id used only by dotFollowTipsShow.
     */
    private static final String XINGYAN_LIVE_TAG_ACTIVITY = "zbj029";
    /**
     * Shared by the go-last-room exposure and click events, which differ only in location, "0" or
     * "1".
     */
    private static final String XINGYAN_LIVE_GO_LAST = "zbj030";

    /**
     * 埋点
     *
     * @param msgId    埋点事件id
     * @param location 来源
     * @param params   扩展参数 !必须是String String 型 map
     */
    public static void dot(Context ctx, String msgId, int location, Map<String, String> params)
    {
        // The int becomes its decimal string, for example 5 becomes "5", then follows the String
        // path.
        dot(ctx, msgId, String.valueOf(location), params);
    }

    /**
     * 埋点
     *
     * @param msgId    埋点事件id
     * @param location 来源
     * @param params   扩展参数 !必须是String String 型 map
     */
    public static void dot(Context ctx, String msgId, String location, Map<String, String> params)
    {
        // A null context or a null or empty msgId drops the event silently, and nothing is sent.
        if (ctx == null || TextUtils.isEmpty(msgId))
        {
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("NEWHEAD", DOT_URL);
        // Null when there is no account service or no user info; HashMap accepts the null value
        // under "Uid".
        String rid = getLoginUserRid(ctx);
        map.put("Uid", rid);
        map.put(StatisticsSdk.msgIdKey, msgId);
        // With null or empty params, location is sent unchanged.
        if (params != null && params.size() > 0)
        {
            // 扩展参数以 &key=value 形式拼接在来源后
            StringBuilder sb = new StringBuilder();
            sb.append(location);
            // The pairs follow the iteration order of the caller's map; location "3" with params
            // {a=1} becomes "3&a=1".
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                sb.append("&");
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
            }
            location = sb.toString();
        }
        map.put(StatisticsSdk.locationKey, location);

        StatisticsSdk sdk = StatisticsSdk.selectSender(1);
        // bindUser gets the application context, not the caller's context, and runs before
        // sendEvent.
        sdk.bindUser(ctx.getApplicationContext(), rid, 0);
        sdk.sendEvent(map);
    }

    /**
     * 埋点并附带类型
     *
     * @param ctx     上下文
     * @param msgId   消息id
     * @param msgType 消息类型
     */
    public static void dotAndType(Context ctx, String msgId, String msgType)
    {
        // Same guard as dot(): a null context or an empty msgId sends nothing.
        if (ctx == null || TextUtils.isEmpty(msgId))
        {
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("NEWHEAD", DOT_URL);
        String rid = getLoginUserRid(ctx);
        map.put("Uid", rid);
        map.put(StatisticsSdk.msgIdKey, msgId);
        // msgType goes under the literal "type" key, and no location entry is added.
        map.put("type", msgType);

        StatisticsSdk sdk = StatisticsSdk.selectSender(1);
        sdk.bindUser(ctx.getApplicationContext(), rid, 0);
        sdk.sendEvent(map);
    }

    /**
     * 埋点
     *
     * @param msgId    埋点事件id
     * @param location 来源
     */
    public static void dot(Context ctx, String msgId, int location)
    {
        // Null params makes the four-argument dot skip the parameter concatenation.
        dot(ctx, msgId, location, null);
    }

    /**
     * 埋点
     *
     * @param msgId    埋点事件id
     * @param location 来源
     */
    public static void dot(Context ctx, String msgId, String location)
    {
        dot(ctx, msgId, location, null);
    }

    /**
     * 埋点
     *
     * @param msgId 埋点事件id
     */
    public static void dot(Context ctx, String msgId)
    {
        // Defaults the location to 0, which is sent as "0".
        dot(ctx, msgId, 0);
    }

    /**
     * Unlike the other methods, this bypasses StatisticsSdk and forwards to the
     * StatisticController singleton's AnchorImageClick.
     */
    public static void dotAnchor(String from)
    {
        StatisticController.getInstance().AnchorImageClick(from);
    }

    /**
     * 关注提示条曝光统计
     *
     * @param from 来源
     */
    public static void dotFollowTipsShow(AppServices appServices, String from)
    {
        // Like dot(), the Uid is null when there is no account service or no user info. Only
        // appServices itself must be non-null.
        if (appServices != null)
        {
            PlayerService service = appServices.getAccountService();
            String rid = getUserRid(service);
            Map<String, String> map = new HashMap<String, String>();
            map.put(StatisticsSdk.locationKey, from);
            map.put(StatisticsSdk.msgIdKey, XINGYAN_LIVE_TAG_ACTIVITY);
            map.put("Uid", rid);
            map.put("NEWHEAD", DOT_URL);
            StatisticsSdk sdk = StatisticsSdk.selectSender(1);
            // appServices must also be a Context, or this cast throws ClassCastException.
            sdk.bindUser((Context) appServices, rid, 0);
            sdk.sendEvent(map);
        }
    }

    /**
     * zbj030 回上个直播间 曝光
     */
    public static void dotGoLastRoomShow(AppServices appServices)
    {
        if (appServices != null)
        {
            PlayerService service = appServices.getAccountService();
            String rid = getUserRid(service);
            Map<String, String> map = new HashMap<String, String>();
            // "0" marks exposure; dotGoLastRoomClick sends "1" with the same message id.
            map.put(StatisticsSdk.locationKey, "0");
            map.put(StatisticsSdk.msgIdKey, XINGYAN_LIVE_GO_LAST);
            map.put("Uid", rid);
            map.put("NEWHEAD", DOT_URL);
            StatisticsSdk sdk = StatisticsSdk.selectSender(1);
            sdk.bindUser((Context) appServices, rid, 0);
            sdk.sendEvent(map);
        }
    }

    /**
     * zbj030 回上个直播间 点击
     */
    public static void dotGoLastRoomClick(AppServices appServices)
    {
        if (appServices != null)
        {
            PlayerService service = appServices.getAccountService();
            String rid = getUserRid(service);
            Map<String, String> map = new HashMap<String, String>();
            // "1" marks a click, against "0" for exposure.
            map.put(StatisticsSdk.locationKey, "1");
            map.put(StatisticsSdk.msgIdKey, XINGYAN_LIVE_GO_LAST);
            map.put("Uid", rid);
            map.put("NEWHEAD", DOT_URL);
            StatisticsSdk sdk = StatisticsSdk.selectSender(1);
            sdk.bindUser((Context) appServices, rid, 0);
            sdk.sendEvent(map);
        }
    }

    /**
     * 获取当前登陆用户 rid
     */
    private static String getLoginUserRid(Context ctx)
    {
        // Gives the same result as getUserRid, but first reaches the service through the Context.
        PlayerService service = getAccountService(ctx);
        if (service == null)
        {
            return null;
        }
        UserInfo2 userInfo = service.getUserInfo();
        return (userInfo == null) ? null : String.valueOf(userInfo.rid);
    }

    /**
     * Null-tolerant at both steps: a null service or null user info gives null, otherwise
     * String.valueOf(rid).
     */
    private static String getUserRid(PlayerService service)
    {
        UserInfo2 userInfo = (service == null) ? null : service.getUserInfo();
        return (userInfo == null) ? null : String.valueOf(userInfo.rid);
    }

    /**
     * 获取 PlayerService
     */
    private static PlayerService getAccountService(Context ctx)
    {
        if (ctx == null)
        {
            return null;
        }

        // Throws ClassCastException if the application object is not an AppServices; the null
        // check only covers a null application context.
        AppServices app = (AppServices) ctx.getApplicationContext();
        return (app == null) ? null : app.getAccountService();
    }

    /**
     * 通用 埋点
     *
     * @param from    来源
     * @param eventId 当前事件id
     */
    public static void dotCommon(AppServices appServices, String from, String eventId)
    {
        // This works like dotFollowTipsShow, with the event id chosen by the caller. It has the
        // same null Uid when there is no account service or no user info.
        if (appServices != null)
        {
            PlayerService service = appServices.getAccountService();
            String rid = getUserRid(service);
            Map<String, String> map = new HashMap<String, String>();
            map.put(StatisticsSdk.locationKey, from);
            // eventId is not checked, unlike msgId in dot(); a null or empty id is still sent.
            map.put(StatisticsSdk.msgIdKey, eventId);
            map.put("Uid", rid);
            map.put("NEWHEAD", DOT_URL);
            StatisticsSdk sdk = StatisticsSdk.selectSender(1);
            sdk.bindUser((Context) appServices, rid, 0);
            sdk.sendEvent(map);
        }
    }
}
