/*
 * Drives the anchor's pre-live settings screen. It checks login, refreshes the token, requests a
 * push stream and then the room's base info, and renames the room, reporting back through a
 * LiveStartView. setView must be called before the network methods do anything useful, because
 * most of them and their callbacks return early when the view or its context is null.
 * requestPushStream stores the PushStreamInfo and chains into loadRoomBaseInfo, which stores the
 * RoomBaseInfo and may start the live; getters expose both results. The bus handlers for token
 * refresh, room edits and logout only fire between registerEventBus and unregisterEventBus.
 */
package tv.panda.hudong.xingxiu.anchor.presenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;
import tv.panda.hudong.library.bean.Locality;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.TokenData;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.biz.record.VideoConfigManager;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.RoomInfoEditEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.location.LocationTrackerHelper;
import tv.panda.hudong.library.model.PushStreamInfo;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.StreamApi;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.GuidUtil;
import tv.panda.hudong.library.utils.NetUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.utils.aes.AESUtils;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.anchor.event.LogoutEvent;
import tv.panda.hudong.xingxiu.anchor.view.LiveStartView;
import tv.panda.livesdk.recorder.VideoLevel;
import tv.panda.utils.Md5Utils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class StartSettingPresenter implements LocationTrackerHelper.OnLocalityReceivedListener {

    /**
     * The screen this presenter drives; null until setView, and most methods check it before
     * touching it.
     */
    private LiveStartView view;

    /**
     * Last location handed to onLocationFound; null until one arrives, and returned as is by
     * getLocation.
     */
    private Location location;

    @Inject
    StartSettingPresenter(){}

    public void registerEventBus() {
        // Registering lets the onEventMainThread methods receive RefreshTokenEvent,
        // RoomInfoEditEvent and LogoutEvent; pair it with unregisterEventBus so the bus stops
        // holding this presenter.
        XYEventBus.getEventBus().register(this);
    }

    public void unregisterEventBus() {
        XYEventBus.getEventBus().unregister(this);
    }


    public void setView(LiveStartView view) {
        this.view = view;
    }

    /**
     * The onEventMainThread name follows the greenrobot EventBus convention for delivery on the
     * main thread; each refresh event starts a new token request.
     */
    public void onEventMainThread(RefreshTokenEvent event){

        refreshToken3();
    }


    /**
     * Returns true only when the application's account service reports a logged-in user. A null
     * context or a null account service gives false with no side effects, while a logged-out user
     * is sent to the login page and the view is finished.
     */
    public boolean checkLogin(Context context) {
        if (context == null) {
            return false;
        }
        // The application object is cast to AppServices, so the app class is expected to implement
        // it.
        AppServices appServices =  ((AppServices)context.getApplicationContext());
        if (appServices == null) {
            return false;
        }

        PlayerService playerService = appServices.getAccountService();
        if (playerService == null) {
            return false;
        }
        // 未登录的时候，直接去登录页面
        boolean b = playerService.isLogin();
        if (!b) {
            playerService.login(context);
            if (view != null) {
                view.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Requests a new token from XingYanApi unless the view's activity has already stopped; the
     * response is handled asynchronously in the observer below.
     */
    public void refreshToken3(){

        //判断view是否活着
        if (view != null && view.isActivityStop()) {
            return;
        }

        Api.getService(XingYanApi.class).refreshToken()
                .startSub(new XYObserver<TokenData>() {

                    @Override
                    public void onSuccess(TokenData data) {
                        handleTokenData(data);
                    }

                    public void handleTokenData(TokenData data) {
                        if (data == null) {
                            return;
                        }

                        if (view != null && view.getContext() != null) {

                            // Saves the new token and its time in TokenDataPreferences, where
                            // editRoom later reads them; this happens only while the view still
                            // has a context.
                            TokenDataPreferences.getInstance().setXy_time(data.getXy_time());
                            TokenDataPreferences.getInstance().setXy_token(data.getXy_token());

                            if (!checkLogin(view.getContext())) {
                                return;
                            }


                        }
                    }

                    @Override
                    public void onApiError(int errorCode, String message,String result) {
                        super.onApiError(errorCode, message,result);
                        // For error codes 200 or 201 the user is sent to login and the screen is
                        // closed; other codes only reach the base observer.
                        if(errorCode == 200 || errorCode == 201){
                            if (view != null && view.getContext() != null) {
                                AppServices services =((AppServices)view.getContext().getApplicationContext());
                                PlayerService playerService = services.getAccountService();
                                playerService.login(view.getContext());
                                view.finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        //失败
                    }
                });
    }


    @Override
    public void onLocalityReceived(Locality locality) {

    }

    @Override
    public void onLocationFound(@NonNull Location location) {
        // Overwrites any earlier fix, so getLocation returns the most recent one.
        this.location = location;
    }

    private void startLocationListening(FragmentActivity activity) {
        LocationTrackerHelper helper = new LocationTrackerHelper(this);
        helper.startListening(activity);
    }


    public Location getLocation() {
        return this.location;
    }




    /**
     * For type 1 a successful response leads through loadRoomBaseInfo to view.startLive; type also
     * selects how errors are toasted. The request carries the device details and the current video
     * config, signed and encrypted.
     */
    public void requestPushStream(final int type) {

        if (view == null || view.getContext() == null) {
            return;
        }
        VideoLevel videoLevel = VideoConfigManager.getInstance(
                2).getCurrentConfig();
        final int w= videoLevel.width;
        final int h = videoLevel.height;
        final int bitRate = videoLevel.bitRate;
        final int fps = videoLevel.fps;


        final AppServices appServices = (AppServices) view.getContext().getApplicationContext();
        PlayerService playerService = appServices.getAccountService();
        if (playerService == null || playerService.getUserInfo() == null) {
            return;
        }
        // The user's rid identifies the stream and is also recorded as the current host id before
        // the request is sent.
        final String rid = String.valueOf(playerService.getUserInfo().rid);

        RoomInfoHelper.getInstance().setCurrentHostId(rid);

        String timestamp = String.valueOf(System.currentTimeMillis());

        // ver stays null if the package lookup fails, and the request then goes out without a
        // version name.
        String ver = null;
        try {
            ver = view.getContext().getPackageManager().getPackageInfo(view.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The signature hashes the client name, the rid, the millisecond timestamp without its
        // last digit, and a fixed suffix; for example timestamp "12345" contributes "1234". The
        // full timestamp is still sent as its own parameter.
        String sign = Md5Utils.md5("android_" + "stream" + rid + timestamp.substring(0, timestamp.length() - 1) + "STREAM_SIGN_SALT_PLACEHOLDER");
        String dev = android.os.Build.MODEL;
        String width = String.valueOf(w);
        String height = String.valueOf(h);
        String sys = Build.VERSION.RELEASE;
        String ct = NetUtil.getNetworkState(view.getContext().getApplicationContext()).name();
        String op = ((TelephonyManager) view.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();

        // Builds a query string of the form
        // rid=..&dev=..&w=..&h=..&sys=..&ct=..&op=..&ap-bit=..&ap-fps=.., with the values appended
        // without escaping.
        StringBuilder sb = new StringBuilder();
        sb.append("rid").append("=").append(rid).append("&").append("dev").append("=").append(dev).append("&").append("w").append("=").append(width).append("&").append("h").append("=")
                .append(height).append("&").append("sys").append("=").append(sys).append("&").append("ct").append("=").append(ct).append("&").append("op").append("=").append(op).append("&")
                .append("ap-bit").append("=").append(bitRate).append("&").append("ap-fps").append("=").append(fps);

        // The whole device query string is AES-encrypted with fixed key and IV strings and sent as
        // the enc parameter.
        String enc = AESUtils.encrypt("AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER", sb.toString());
        String guid = GuidUtil.getGuid(view.getContext());

        Api.getService(StreamApi.class).getPushSteam(1, rid, "android_" + "stream", timestamp, ver, sign, enc, "1", guid, 1)
                .startSub(new XYObserver<PushStreamInfo>() {

                    @Override
                    public void onSuccess(PushStreamInfo data) {
                        handlePushStream(data);
                    }

                    public void handlePushStream(PushStreamInfo data) {

                        if (view == null || view.getContext() == null) {
                            return;
                        }

                        // Stored even when null, replacing any earlier result; the xid is
                        // forwarded only for a non-null response, so a null response ends the
                        // chain here.
                        pushStreamInfo = data;

                        if (data != null) {
                            RoomInfoHelper.getInstance().setCurrentXid(data.xid);
                        }


                        if (data != null) {
                            loadRoomBaseInfo(data.xid, type);
                        }

                    }

                    @Override
                    public void onApiError(int errorCode, String message,String result) {
                        super.onApiError( errorCode,  message, result);

                        if (view == null || view.getContext() == null) {
                            return;
                        }

                        // For a nonzero type only non-blank messages are toasted; for type 0 every
                        // message is toasted except under code 101.
                        if (type != 0) {
                            if (null != message
                                    && !TextUtils.isEmpty(message.trim())) {
                                ToastUtil.show(view.getContext()
                                        .getApplicationContext(), message);
                            }
                        }else {

                            if (errorCode != 101) {
                                ToastUtil.show(view.getContext()
                                        .getApplicationContext(), message);
                            }


                        }
                        // After the first toast, codes 200 and 201 log the user out and back in
                        // and close the screen, while code 100 only closes it.
                        if (errorCode == 200 || errorCode == 201) {
                            PlayerService playerService = appServices.getAccountService();
                            playerService.logout();
                            playerService.login(view.getContext());
                            view.finish();

                        } else if (errorCode == 100) {
                            view.finish();

                        } else if (type != 0 ? (message == null || TextUtils.isEmpty(message.trim())) : (errorCode == 101 || TextUtils.isEmpty(message))) {
                            String pmessage= TextUtils.isEmpty(message)
                                    ? view.getContext().getString(R.string.xx_common_index_get_push_fail) : message;
                            ToastUtil.show(view.getContext(), pmessage);

                        }

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        //失败
                        if (view == null || view.getContext() == null) {
                            return;
                        }
                        ToastUtil.show(view.getContext()
                                .getApplicationContext(), "网络错误");
                    }
                });


    }


    /**
     * Fetches the base info for xid. On success it stores the result, records the room id,
     * refreshes the view, and starts the live when action is 1. Errors go only to the base
     * observer handlers.
     */
    public void loadRoomBaseInfo(String xid, final int action){

        Api.getService(XingYanApi.class).requestBaseinfo(xid).startSub(new XYObserver<RoomBaseInfo>() {

            @Override
            public void onSuccess(RoomBaseInfo data) {
                handleRoomBaseInfo(data);
            }

            public void handleRoomBaseInfo(RoomBaseInfo data) {

                roomBaseInfo = data;

                if (data != null && data.getRoominfo() != null) {
                    RoomInfoHelper.getInstance().setCurrentRoomid(data.getRoominfo().getRoomid());
                }

                if (view != null && view.getContext() != null) {
                    view.showRoom();
                }
                // This step does not check data or the context, so startLive runs for action 1
                // even when the response was null.
                if (action == 1 && view != null) {
                    view.startLive();
                }

            }

            @Override
            public void onApiError(int errorCode, String message,String result) {
                super.onApiError( errorCode,  message, result);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        });

    }
    /**
     * Null until a successful push-stream response has been stored.
     */
    public String getPushStreamXid(){
        return pushStreamInfo !=null ? pushStreamInfo.xid : null;
    }


    /**
     *房间修改通知
     * @param hostId
     * @param name
     */
    public void editRoom(String hostId, final String name){

        final String token = TokenDataPreferences.getInstance().getXy_token();
        final String time = TokenDataPreferences.getInstance().getXy_time();


        // The request goes out when at least one of the cached name and the new name is non-empty,
        // unless both are non-empty and equal. Examples: cached "A", new "A" sends nothing; cached
        // "A", new "" sends; no cached info, new "B" sends.
        if(((roomBaseInfo != null &&  roomBaseInfo.getRoominfo() != null && !TextUtils.isEmpty(roomBaseInfo.getRoominfo().getName())) || !TextUtils.isEmpty(name))
                && (roomBaseInfo == null || roomBaseInfo.getRoominfo() == null || TextUtils.isEmpty(roomBaseInfo.getRoominfo().getName()) || TextUtils.isEmpty(name) || (!name.equals(roomBaseInfo.getRoominfo().getName())))){

            if (view != null) {
                ToastUtil.show(view.getContext(), R.string.xx_start_record_request_room_edit);
            }
            Api.getService(XingYanApi.class).roomEdit(token,time,hostId,name)
                    .startSub(new XYObserver<String>() {

                        @Override
                        public void onSuccess(String data) {
                            handleRoomEdit(data);
                        }

                        public void handleRoomEdit(String data) {
                            // Posts a RoomInfoEditEvent with a null signature, which the
                            // RoomInfoEditEvent handler treats as no change to the signature;
                            // failures reach only the base observer.
                            EventBus.getDefault().post(new RoomInfoEditEvent(name,null));


                        }
                    });

        }



    }


    /**
     * Maps channel ids 1 to 5 to the share channel display strings; a null context or any other id
     * gives an empty string.
     */
    public String getShareChannelName(Context context, int channelId) {

        if (context == null) {
            return "";
        }

        switch (channelId) {
           case 1 :
               return context.getString(R.string.xx_start_record_share_channel_wechat);
           case 2:
               return context.getString(R.string.xx_start_record_share_channel_friend_circle);
            case 3: return context.getString(R.string.xx_start_record_share_channel_weibo);

            case 4: return context.getString(R.string.xx_start_record_share_channel_qq);

            case 5: return context.getString(R.string.xx_start_record_share_channel_qq_zone);

            default: return "";

        }


    }


    /**
     * Cached results of the two requests, set from the success callbacks even when the response is
     * null, so both may be null at any time.
     */
    private RoomBaseInfo roomBaseInfo;
    private PushStreamInfo pushStreamInfo;




    /**
     * Patches the cached roomBaseInfo in place so getRoomBaseInfo reflects edits without a
     * refetch; a null name or signature, or missing cached info, leaves that part unchanged.
     */
    public void onEventMainThread(RoomInfoEditEvent roomInfoEditEvent){
        String name = roomInfoEditEvent.name;
        String signature = roomInfoEditEvent.signature;

        if(name != null && roomBaseInfo != null && roomBaseInfo.getRoominfo() != null){
            roomBaseInfo.getRoominfo().setName(name);
        }
        if(signature != null && roomBaseInfo != null && roomBaseInfo.getHostinfo() != null){
            roomBaseInfo.getHostinfo().setSignature(signature);
        }

    }

    /**
     * 处理登出事件，退出直播页面
     */
    public void onEventMainThread(LogoutEvent event) {
        view.finish();
    }


    /**
     * Returns the last stored push-stream result, or null if none has arrived yet.
     */
    public PushStreamInfo getPushStreamInfo() {
        return pushStreamInfo;
    }


    public RoomBaseInfo getRoomBaseInfo() {
        return roomBaseInfo;
    }
}
