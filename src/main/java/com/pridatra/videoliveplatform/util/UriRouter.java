/*
 * Turns the app's custom deep links into screen launches. routeUri checks the scheme and hands the
 * Uri to one of two scheme routers. Each router matches the host against fixed names, reads the id
 * or method from the path via getPathAfterHost and options from the query string, and then starts
 * an activity, posts an EventBus event or calls a launch helper. The launch helpers tag a Bundle
 * with a command and a source key and pass it to EntryActivity. Every method is static and no
 * state is kept between calls; the boolean result tells the caller whether the link was handled.
 */
package com.pridatra.videoliveplatform.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.ChatListActivity;
import com.pridatra.videoliveplatform.activity.EntryActivity;
import com.pridatra.videoliveplatform.activity.FreePlayBusinessActivity;
import com.pridatra.videoliveplatform.activity.H5PlayerActivity;
import com.pridatra.videoliveplatform.activity.MessageRoomActivity;
import com.pridatra.videoliveplatform.activity.SingleWebDetailActivity;
import com.pridatra.videoliveplatform.activity.SubLiveActivity;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.dataplan.Order4DataPlanActivity;
import com.pridatra.videoliveplatform.discovery.view.activity.MatchActivity;
import com.pridatra.videoliveplatform.discovery.view.activity.NewRecommendationActivity;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetListActivity;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetPersonMainActivity;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetTopicDetailActivity;
import com.pridatra.videoliveplatform.group.view.activity.MessageCenterActivity;
import com.pridatra.videoliveplatform.hero.view.HeroPayActivity;
import com.pridatra.videoliveplatform.mainpage.base.data.model.FilterCategory;
import com.pridatra.videoliveplatform.mainpage.base.view.SubLiveNoCoordinatorLayoutActivity;
import com.pridatra.videoliveplatform.mainpage.ranklist.view.activity.RanklistActivity;
import com.pridatra.videoliveplatform.mainpage.tabs.home.view.ActivitiesListActivity;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.onboard.AllCategoryActivity;
import com.pridatra.videoliveplatform.shortvideo.view.VideoListActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import tv.panda.account.activity.WebLoginActivity;
import tv.panda.hudong.xingyan.playback.view.activity.PlayActivity;
import tv.panda.network.DomainConfig;
import tv.panda.statistic.StatisticService;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.event.CategoryEvent;

public class UriRouter {
	
	/**
	 * Returns true only when a router started or claimed the link. A null Uri, or one with an
	 * empty scheme or host, returns false before any routing happens.
	 */
	public static boolean routeUri(Context context, Uri uri) {
		boolean result = false;
		if(uri == null
		|| TextUtils.isEmpty(uri.getScheme())
		|| TextUtils.isEmpty(uri.getHost())) {
			return result;
		}
		
		if(uri.getScheme().equalsIgnoreCase("talmetro")) {
			result = routePandaScheme(context, uri);
		} else if (uri.getScheme().equalsIgnoreCase("xingyan")) {
			result = routeXingyanScheme(context, uri);
		}
		
		return result;
	}
	
	public static boolean isSchemeUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		return url.indexOf("talmetro://") == 0 || url.indexOf("xingyan://") == 0;
	}
	
	public static boolean isRoomOnlyUrl(String url) {
		boolean result = false;
		if(!TextUtils.isEmpty(url)) {
			try {
				Uri uri = Uri.parse(url);
				if(uri.getHost().equalsIgnoreCase("openroomex")) {
					// getBooleanQueryParameter treats "false" and "0" (any case) as false and any
					// other value as true. A missing parameter takes the default.
					boolean isroomonly = uri.getBooleanQueryParameter("roomonly", false);
					if(isroomonly) {
						result = true;
					}
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

    /**
     * Dispatches a talmetro link on its host, compared mostly without regard to case. Each branch
     * sets result to true only once it has what it needs to open a screen. Unknown hosts and
     * incomplete links return false.
     */
    private static boolean routePandaScheme(Context context, Uri uri){
        boolean result = false;

        // The pdt value is recorded before login and host checks, so it is kept even for links
        // that end up unrouted.
        if(uri.getQueryParameter("pdt") != null){
            StatisticService.setPdt(uri.getQueryParameter("pdt"));
        }

        // When the link asks for login and the user is logged out, only the login screen opens and
        // the link's own target is dropped. The link still counts as handled. With a non-Activity
        // context this step is skipped and routing goes on.
        boolean applogin = uri.getBooleanQueryParameter("applogin",false);
        PlayerService accountService = ((AppServices) context.getApplicationContext()).getAccountService();
        if(applogin && !accountService.isLoggedIn() && context instanceof Activity){
            WebLoginActivity.launchLoginIfNeeded(accountService,(Activity) context,false);
            return true;
        }

        if(uri.getHost().equalsIgnoreCase("openroom")) {
            String roomid = getPathAfterHost(uri);
            String styletype = uri.getQueryParameter("style_type");
            String referer = uri.getQueryParameter("__referer");
            String cate = uri.getQueryParameter("cate");
            if(!TextUtils.isEmpty(roomid)) {

                Bundle bundle = new Bundle();
                if(!TextUtils.isEmpty(cate)) {
                    bundle.putString("cate", cate);
                }
                // __referer is put even when it is null, while cate is put only if it is
                // non-empty.
                bundle.putString("__referer", referer);
                bundle.putBoolean("roomonly", false);
                // Without style_type the room opens through EntryActivity with the "room" command.
                // With a style, LiveRoomNavigator is called directly with source "2" and
                // FLAG_ACTIVITY_CLEAR_TOP.
                if(TextUtils.isEmpty(styletype)) {
                    result = true;
                    launchRoom(context, roomid, bundle);
                } else {
                    result = true;
                    LiveRoomNavigator.startLiveRoom(context, roomid, styletype, "2", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

            }
        } else if (uri.getHost().equalsIgnoreCase("openroomex")) {
            String roomid = getPathAfterHost(uri);
            if(!TextUtils.isEmpty(roomid)) {

                // Unlike openroom, the roomonly flag comes from the link here, and no cate or
                // referer is passed on.
                boolean isroomonly = uri.getBooleanQueryParameter("roomonly", false);
                Bundle bundle = new Bundle();
                bundle.putBoolean("roomonly", isroomonly);
                result = true;
                launchRoom(context, roomid, bundle);

            }
        } else if (uri.getHost().equalsIgnoreCase("mixcate")) {
            String category = getPathAfterHost(uri);
            String categoryName = uri.getQueryParameter("cate");
            if (!TextUtils.isEmpty(category)) {
                // result stays false: SchemeActivity then opens the main screen, which follows the
                // link again, so a tab switch that no running main screen took still happens.
                if (!TextUtils.isEmpty(categoryName)) {
                    // Only the game, yule and home paths post a tab switch. They also need a
                    // non-empty cate, or nothing is posted.
                    if (category.equalsIgnoreCase("game")) {
                        EventBus.getDefault().post(new CategoryEvent("SWITCH_TO_GAME_FRAGMENT", categoryName));
                    } else if (category.equalsIgnoreCase("yule")) {
                        EventBus.getDefault().post(new CategoryEvent("SWITCH_TO_FUN_FRAGMENT", categoryName));
                    }else if (category.equalsIgnoreCase("home")) {
                        EventBus.getDefault().post(new CategoryEvent("SWITCH_TO_HOME_FRAGMENT", categoryName));
                    }
                }
            }
        } else if (uri.getHost().equalsIgnoreCase("cate")) {
            String categoryEname = getPathAfterHost(uri);
            String categoryTitle = uri.getQueryParameter("title");
            if (!TextUtils.isEmpty(categoryEname)) {
                result = true;
                Intent intent = new Intent(context, SubLiveActivity.class);
                // The title may be null; only the path, which is the English name, must be
                // non-empty.
                intent.putExtra("cname", categoryTitle);
                intent.putExtra("ename", categoryEname);
                context.startActivity(intent);
            }
        } else if (uri.getHost().equalsIgnoreCase("view")) {
            String category = getPathAfterHost(uri);
            if (!TextUtils.isEmpty(category)) {
                if (category.equalsIgnoreCase("dataplan")) {
                    result = true;
                    Order4DataPlanActivity.start(context);
                } else if ("more".equals(category)) {
                    result = true;
                    AllCategoryActivity.start(context);
                } else if("act_center".equalsIgnoreCase(category)){
                    result = true;
                    ActivitiesListActivity.start(context);
                } else if ("host_rank".equalsIgnoreCase(category)) {
                    result = true;
                    RanklistActivity.start(context);
                } else if ("free_play".equalsIgnoreCase(category)) {
                    result = true;
                    FreePlayBusinessActivity.lauchActivity(context);
                } else if("recharge".equalsIgnoreCase(category)) {
                    // With an Activity, the return value of launchLoginIfNeeded decides whether a
                    // login screen took over. Without one, a logged-out user is treated as
                    // launched, so the pay screen opens only for a logged-in user and the result
                    // stays false otherwise.
                    boolean launched = context instanceof Activity
                            ? WebLoginActivity.launchLoginIfNeeded(((AppServices) context.getApplicationContext()).getAccountService(), (Activity) context, false)
                            : !accountService.isLoggedIn();
                    if (!launched) {
                        result = true;
                        PayLauncher.startPay(context);
                    }
                }
            }
        } else if (uri.getHost().equalsIgnoreCase("shortvideo")) {
            String method = getPathAfterHost(uri);
            String title = uri.getQueryParameter("title");
            // The path only has to be non-empty; it is not passed to the list screen. The show
            // event is reported before the activity starts.
            if (!TextUtils.isEmpty(method)) {
                result = true;
                Intent intent = new Intent(context, VideoListActivity.class);
                intent.putExtra("title", title);
                ((AppServices) context.getApplicationContext()).getStatisticService().reportEvent(((AppServices) context.getApplicationContext()), "2", RbiCode.SHORTVIDEO_SHOW);
                context.startActivity(intent);
            }
        } else if (uri.getHost().equalsIgnoreCase("playshortvideo")) {
            String title = uri.getQueryParameter("title");
            String url = uri.getQueryParameter("url");
            // Only links whose url is on the app's own domain, with a title, are played. The
            // context is cast to Activity here, so this branch needs an Activity context.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url) && DomainConfig.isTalmeTroDomain(url)) {
                result = true;
                H5PlayerActivity.navToH5PlayerActivity((Activity) context,title,url);
            }
        } else if("match".equalsIgnoreCase(uri.getHost())) {
            String method = getPathAfterHost(uri);
            // The path must be exactly "schedule" in lowercase; the host match ignores case.
            if(!TextUtils.isEmpty(method) && "schedule".equals(method)) {
                result = true;
                Intent intent = new Intent(context, MatchActivity.class);
                context.startActivity(intent);
            }
        } else if("newhost".equalsIgnoreCase(uri.getHost())) {
            String method = getPathAfterHost(uri);
            if(!TextUtils.isEmpty(method) && "list".equals(method)) {
                result = true;
                Intent intent = new Intent(context, NewRecommendationActivity.class);
                context.startActivity(intent);
            }
        } else if("openvideo".equalsIgnoreCase(uri.getHost())) {
            String method = getPathAfterHost(uri);
            if(!TextUtils.isEmpty(method)) {
                // The path becomes the shortVideoId, and EntryActivity opens it with the
                // "openvideo" command.
                Bundle mParamMap = new Bundle();
                mParamMap.putString("shortVideoId", method);
                result = true;
                launchShortVideo(context, mParamMap);
            }
        } else if("openh5".equalsIgnoreCase(uri.getHost())) {
            try {
                String url = uri.getQueryParameter("url");
                String title = uri.getQueryParameter("title");
                // appopen defaults to true and gamemode to false. gamemode is checked first, so it
                // wins over the in-app web view.
                boolean appopen = uri.getBooleanQueryParameter("appopen", true);
                boolean gamemode = uri.getBooleanQueryParameter("gamemode", false);

                if(!TextUtils.isEmpty(url)) {
                    if(gamemode) {
                        ((AppServices)context.getApplicationContext()).getSandboxBridgeService().openGame(context, url, title);
                        result = true;
                    } else if(appopen && DomainConfig.isTalmeTroDomain(url)) {
                        Intent intent = null;
                        boolean topnavgation = uri.getBooleanQueryParameter("topnavigation", false);
                        if(!topnavgation) {
                            intent = new Intent(context, WebDetailActivity.class);
                        } else {
                            intent = new Intent(context, SingleWebDetailActivity.class);
                        }
                        intent.putExtra("link", url);
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                        result = true;

                    } else {
                        Uri content_url = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW,content_url);
                        context.startActivity(intent);
                        result = true;
                    }
                }
            }
            catch (Exception e){}
        } else if("carteam".equalsIgnoreCase(uri.getHost())) {
            String teamid = getPathAfterHost(uri);
            if(!TextUtils.isEmpty(teamid)) {
                result = true;
                // The team id is the path. Both the empty title and the 1 are passed as they
                // stand.
                FleetPersonMainActivity.start(context, teamid, "", 1);
            }
        } else if("fleetredpackets".equalsIgnoreCase(uri.getHost())) {
            String title = uri.getQueryParameter("title");
            String groupid = uri.getQueryParameter("groupid");
            String id = uri.getQueryParameter("id");
            // All three of groupid, title and id must be present, or the link is not handled.
            if(!TextUtils.isEmpty(groupid) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(id)) {
                FleetPersonMainActivity.startWithRedId(context, groupid, title, 0, id);
                result = true;
            }
        }  else if ("openfilter".equalsIgnoreCase(uri.getHost())) {
            // cate defaults to "unknown" and filter to an empty string when the link has no query
            // at all. The filter screen still opens and the result is true.
            String title = "";
            String cate = "unknown";
            String filter = "";
            Set<String> keySet = uri.getQueryParameterNames();
            if (keySet != null && keySet.size() > 0) {
                HashMap<String, String> map = new HashMap<>(3);
                // title is taken out as the screen title and left out of the filter. Every other
                // key, cate included, goes into the JSON. For ?title=A&cate=lol&tag=x the title is
                // "A", cate is "lol" and the filter holds cate and tag; a HashMap does not fix key
                // order.
                for (String key : keySet) {
                    if (!TextUtils.isEmpty(key)) {
                        String value = uri.getQueryParameter(key);
                        if ("title".equals(key)) {
                            title = value;
                        } else if ("cate".equals(key)) {
                            cate = value;
                            map.put(key, value);
                        } else {
                            map.put(key, value);
                        }
                    }
                }

                JSONObject jsonObject = new JSONObject(map);
                filter = jsonObject.toString();
            }
            FilterCategory category = new FilterCategory("label", cate, cate,
                    String.valueOf(0), title, filter);
            SubLiveNoCoordinatorLayoutActivity.start(context, category);
            result = true;
        } else if ("interaction".equals(uri.getHost())) {
            result = true;
            MessageCenterActivity.start(context);
        } else if ("carteam_all".equals(uri.getHost())) {
            result = true;
            FleetListActivity.startWithIndicator(context, 0);
        } else if ("openwechat".equals(uri.getHost())) {
            // A link to this host always returns true, whether or not userName is present or
            // WeChat is installed.
            String userName = uri.getQueryParameter("userName");
            if (!TextUtils.isEmpty(userName)) {
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                // When WeChat is missing, a toast is shown and the link counts as handled, so no
                // other fallback opens.
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show(context, R.string.charge_install_weixin);
                    return true;
                }
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = userName;
                String path = uri.getQueryParameter("path");
                if (!TextUtils.isEmpty(path)) {
                    req.path = path;
                }
                // path is set only when given; the release mini-program type is always requested.
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
            }
            return true;
        } else if("carteamTopicDetails".equals(uri.getHost())) {
            String groupId = uri.getQueryParameter("groupid");
            String topicId = uri.getQueryParameter("topicid");
            if(!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(topicId)) {
                result = true;
                FleetTopicDetailActivity.start(context, groupId, topicId, "3");
            }
        } else if("privatemsg".equals(uri.getHost())){
            String method = getPathAfterHost(uri);
            // The path picks the mode; "chatlist" is matched with case and "chatwithsomeone"
            // without.
            if("chatlist".equals(method)){
                result = true;
                ChatListActivity.launchActivity(context);
            }else if("chatwithsomeone".equalsIgnoreCase(method)){
                String name = uri.getQueryParameter("_name");
                String rid = uri.getQueryParameter("_rid");
                String avatar = uri.getQueryParameter("_avatar");

                try{
                    // name, rid and avatar are all required. getQueryParameter has already decoded
                    // name and avatar once, and URLDecoder decodes them again, so "%2520" ends as
                    // a space and "+" turns into a space. A decode error is caught and leaves
                    // result false.
                    if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(rid) && !TextUtils.isEmpty(avatar)){
                        Intent intent = new Intent();
                        intent.setClass(context, MessageRoomActivity.class);
                        intent.putExtra("to_user_name",java.net.URLDecoder.decode(name, "utf-8"));
                        intent.putExtra("to_user_rid",rid);
                        intent.putExtra("to_user_avatar",java.net.URLDecoder.decode(avatar, "utf-8"));

                        context.startActivity(intent);
                        result = true;
                    }
                }catch (Exception e){

                }
            }
        } else if ("payresult".equals(uri.getHost())) {
            String method = getPathAfterHost(uri);
            // out_trade_no is passed on even when it is absent, in which case it is null.
            if ("heropay".equals(method)) {
                String orderId = uri.getQueryParameter("out_trade_no");
                HeroPayActivity.start(context, orderId);
                result = true;
            }
        } else if( "openvoicechat".equalsIgnoreCase(uri.getHost())) {
            String method = getPathAfterHost(uri);
            if(!TextUtils.isEmpty(method)) {
                // The path is the room id. A voice room opens with no source and no bundle.
                LiveRoomNavigator.startLiveRoom(context, method, LiveRoomNavigator.styleVoice, null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                result = true;
            }
        }
        return result;
    }
	
	/**
	 * Handles the xingyan scheme. Hosts are matched without case, and a branch counts as handled
	 * only when its path is non-empty.
	 */
	private static boolean routeXingyanScheme(Context context, Uri uri) {
		boolean result = false;
		if(uri.getHost().equalsIgnoreCase("openroom")) {
			String roomid = getPathAfterHost(uri);
			if(!TextUtils.isEmpty(roomid)) {
				result = true;
				// openroom on this scheme goes through EntryActivity with the Xingyan style, which
				// differs from openroom on the talmetro scheme.
				launchXingyanRoom(context, roomid);
			}
		}
		else if("xyshortvideo".equalsIgnoreCase(uri.getHost())) {
			String method = getPathAfterHost(uri);
			if(!TextUtils.isEmpty(method)) {
				result = true;
				// The path is passed to the playback screen as its id.
				PlayActivity.startPlayActivity(context, method);
			}
		}
		else if(uri.getHost().equalsIgnoreCase("openxyroom")) {
			String roomid = getPathAfterHost(uri);
			String styletype = uri.getQueryParameter("style_type");
			if(!TextUtils.isEmpty(roomid)) {
				// The two paths mirror talmetro openroom, but no cate or referer is read and the
				// styled launch gets a null bundle.
				if(TextUtils.isEmpty(styletype)) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("roomonly", false);
					result = true;
					launchRoom(context, roomid, bundle);
				}
				else {
					result = true;
					LiveRoomNavigator.startLiveRoom(context, roomid, styletype, "2", null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
			}
		}

		return result;
	}
	
	/**
	 * Starts a Xingyan room through EntryActivity with the "xroom" command, using the Xingyan
	 * style and styleTwo.
	 */
	private static void launchXingyanRoom(Context context, String roomid) {
		Bundle bundle = new Bundle();
		bundle.putString("TALMETRO_CMD", "xroom");						//命令字
		bundle.putString("TALMETRO_SRC", "scheme");							//命令来源
		
		EntryActivity.launchActivity(context, roomid, LiveRoomNavigator.styleXingyan
				, LiveRoomNavigator.styleTwo, bundle, true);
	}

	/**
	 * Writes its keys into the caller's bundle, so that bundle must be non-null and comes back
	 * changed. EntryActivity then opens the room with the "room" command.
	 */
	public static void launchRoom(Context context, String roomid, Bundle bundle) {
		bundle.putString("TALMETRO_CMD", "room");						//命令字
		bundle.putString("TALMETRO_SRC", "scheme");							//命令来源

		EntryActivity.launchActivity(context, roomid, bundle, true);
	}

	/**
	 * Passes an empty room id, because the video id travels in the bundle under shortVideoId.
	 */
	private static void launchShortVideo(Context context, Bundle bundle) {
		bundle.putString("TALMETRO_CMD", "openvideo");						//命令字
		bundle.putString("TALMETRO_SRC", "scheme");							//命令来源

		EntryActivity.launchActivity(context, "", bundle, true);
	}

	public static String getPathAfterHost(Uri uri) {
		String result = uri.getPath();
		if(!TextUtils.isEmpty(result)) {
			int index = result.indexOf("/");
			if(index >= 0) {
				result = result.substring(index + 1);
			}
		}
		
		return result;
	}

}
