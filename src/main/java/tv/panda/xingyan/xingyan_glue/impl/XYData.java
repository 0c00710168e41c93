/*
 * Bootstraps the Xingyan library against the host application. init initialises HDLibrary and
 * then, in order, applies cached switch config and requests fresh config, registers the packet
 * handler on the socket registry, and fetches the recommend menu. The config request carries the
 * REQUEST_SWITCH_CONFIG tag, which XYIHttpRequestEvent matches in order to parse and persist the
 * reply. readConfig pushes whatever was persisted earlier into RoomInfoHelper, and the menu list
 * is cached under list_recommend_menu.
 */
package tv.panda.xingyan.xingyan_glue.impl;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.List;

import tv.panda.hudong.library.bean.MenuItem;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.bootstrap.HDLibrary;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.net_old.LiveRoomRequest;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.SocketPacketRegistry;

/**
 * 星颜Api
 */
public class XYData {

    private static final String TAG = "XYData";
    private static final String TAG_TEST = "XYDataTest";
    /**
     * Tag sent with the switch-config request; it must equal the constant XYIHttpRequestEvent
     * switches on, or the reply is ignored.
     */
    private static final String REQUEST_SWITCH_CONFIG = "REQUEST_SWITCH_CONFIG";


    public static void init(Context context) {
        // The application object must implement AppServices and extend Application, otherwise
        // these casts throw ClassCastException.
        AppServices appServices = (AppServices) context.getApplicationContext();

        HDLibrary.init((Application) context.getApplicationContext());

        // 拉取弹幕开关和解码类型配置
        requestSwitchConfig(appServices, context);

        // 接收消息
        receiveMsg(appServices, context);
        Log.d(TAG_TEST, "init: ");
        HDLogger.t(TAG).d("init");
        requestRecommendMenu(context);
    }

    /**
     * 接收消息
     */
    private static void receiveMsg(AppServices appServices, Context context) {
        // A null registry is only logged, so no handler is registered and no packets reach
        // XYCommonMessageListener from this init.
        SocketPacketRegistry session = appServices.getPandaSocketService().getPacketRegistry(context);
        if (null != session) {
            HDLogger.t(TAG).d("session");
            Log.d(TAG_TEST, "session: ");
            // Registers the shared singleton, so another init call passes the same instance again
            // rather than a new one.
            session.register(XYCommonMessageListener.getInstance());
        } else {
            Log.d(TAG_TEST, "session is null: ");
            HDLogger.t(TAG).d("session is null");
        }
    }

    public static void readConfig(Context context) {
        // The code treats -1 as nothing stored and leaves RoomInfoHelper unchanged in that case;
        // e.g. a cached decode_type of 2 becomes the room decode type before any new reply is
        // parsed.
        int decode_type = DataPreferences.getIntValue(context.getApplicationContext(), "decode_type");
        int danmu_switch = DataPreferences.getIntValue(context.getApplicationContext(), "danmu_switch");
        if (decode_type != -1) {
            RoomInfoHelper.getInstance().setDecodeType(decode_type);
        }
        if (danmu_switch != -1) {
            RoomInfoHelper.getInstance().setDanmuSwitch(danmu_switch);
        }
    }

    // 读取本地配置后请求开关配置
    private static void requestSwitchConfig(AppServices appServices, Context context) {
        // Cached values are applied first so RoomInfoHelper has settings even if the request
        // fails; a parsed reply later overwrites them.
        readConfig(context);

        // getInstance also stores this context softly for the reply parser to use.
        LiveRoomRequest liveRoomRequest = new LiveRoomRequest(appServices, XYIHttpRequestEvent.getInstance(context));
        liveRoomRequest.requestSwitchConf(appServices, REQUEST_SWITCH_CONFIG);
    }

    /**
     * 获取推荐菜单数据并缓存
     */
    private static void requestRecommendMenu(final Context context) {
        // With a null context the menu request is skipped entirely.
        if (context != null) {
            Api.getService(XingYanApi.class)
                    .requestRecommendMenu()
                    .startSub(new XYObserver<List<MenuItem>>() {
                        @Override
                        public void onSuccess(List<MenuItem> menuItems) {
                            Log.i(TAG, "onSuccess");
                            // Only a successful reply touches the cache; API errors and failures
                            // just log, so the earlier list_recommend_menu stays.
                            DataPreferences.saveListValue(context,
                                    "list_recommend_menu",
                                    menuItems);
                        }

                        @Override
                        public void onApiError(int code, String message, String rawString) {
                            super.onApiError(code, message, rawString);
                            Log.w(TAG, "onApiError, code:" + code + ", message:" + message);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            super.onFailure(e);
                            Log.e(TAG, "onFailure");
                            e.printStackTrace();
                        }
                    });
        }
    }

}
