/*
 * Fetches the data the live-prepare screen needs and starts the screens that follow, for an
 * Activity, a ClientCallback and a LifecycleOwner that it holds only through weak references.
 * Request methods call a biz or repository singleton, often with room or stream data from
 * LiveStreamManager. Each result is posted to a main-looper Handler, where the callback is looked
 * up again and called only if it still exists. Location permission requests share a static
 * PublishSubject and CompositeDisposable across all instances, and dispose() clears them. The
 * remaining methods start web, stream and screen-record activities or drive ScreenRecordManager.
 */
package tv.panda.live.panda.prepare;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Map;

import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.bean.EnterRoomInfo2;
import tv.panda.live.biz.bean.UserDetail;
import tv.panda.live.biz.bean.search.SearchConfig;
import tv.panda.live.biz.chat.ChatRoomBiz;
import tv.panda.live.biz.c.PandaInfoBiz;
import tv.panda.live.biz.room.RoomBiz;
import tv.panda.live.biz2.model.newanchor.NewAnchorTaskConfigModel;
import tv.panda.live.biz2.model.newanchor.NewAnchorTaskListModel;
import tv.panda.live.biz2.newanchor.NewAnchorTaskRepository;
import tv.panda.live.net2.BaseModel;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.R;
import tv.panda.live.panda.activity.WebViewActivity;
import tv.panda.live.panda.dialog.OpenGpsDialog;
import tv.panda.live.panda.screenrecord.ScreenRecordManager;
import tv.panda.live.panda.screenrecord.activity.ScreenRecordActivity;
import tv.panda.live.panda.stream.PandaStreamActivity;
import tv.panda.live.panda.utils.LocationHelper;
import tv.panda.live.res.LevelAvatarManager;
import tv.panda.live.res.statistics.StatisticsReporter;
import tv.panda.live.router.AppRouter;
import tv.panda.live.util.ActivityUtils;
import tv.panda.live.util.AppStateManager;
import tv.panda.live.util.DeviceInfoUtil;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.util.PrefsHelper;
import tv.panda.live.util.ActivityUtil;
import tv.panda.live.util.ToastUtil;
import tv.panda.statistic.telravel.utils.BaseUtils;
import tv.panda.stream.LiveStreamManager;

public class PrepareController {

    // Public nested types
    //=========>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    public static class ClientCallback {
        public void onRoomInfo(boolean succeed, EnterRoomInfo2 roomInfo, String code, String msg) {}
        public void onContent(boolean succeed, String content, String code, String msg) {}
        public void onBean(boolean succeed, UserDetail bean, String code, String msg) {}
        public void onCode(boolean succeed, String code, String msg) {}
        public void onTaskList(boolean succeed, NewAnchorTaskListModel result, String code, String msg) {}
        /**
         * On failure, RTMPAddress, RTMPPath and roomId are all null, so a client must check
         * succeed before using any of them.
         */
        public void onRtmpAddress(boolean succeed, String RTMPAddress,
                                  String RTMPPath, String roomId, String code, String msg) {}
        public void onTaskConfig(boolean succeed, NewAnchorTaskConfigModel result, String code, String msg) {}
    }
    //=========<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    // Data member
    //=========>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    private WeakReference<Activity> activityRef;
    /**
     * All three references are weak, so this controller never keeps the screen or its client
     * alive. Methods that need the activity do no work once it has been collected, and results are
     * dropped once the callback is gone. The handler is bound to the main looper, so every
     * ClientCallback method called here runs on the main thread, whatever thread the biz layer
     * answers on.
     */
    WeakReference<ClientCallback> callbackRef;
    private WeakReference<LifecycleOwner> lifecycleOwnerRef;
    //=========<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<


    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only weak references are stored, so the caller must keep a strong reference to the callback
     * elsewhere. An anonymous ClientCallback referenced by nothing else can be collected before
     * results arrive, and its results are then silently dropped.
     */
    public PrepareController(Activity activity, ClientCallback clientDelver, LifecycleOwner lifecycleOwner) {
        this.activityRef = new WeakReference<>(activity);
        this.callbackRef = new WeakReference<>(clientDelver);
        this.lifecycleOwnerRef = new WeakReference<>(lifecycleOwner);
    }

    /**
     * Asks PandaInfoBiz for the base info of the room whose id LiveStreamManager holds at call
     * time, and reports it through onRoomInfo on the main thread.
     */
    public void enterRoom() {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            PandaInfoBiz.getInstance().getRoomBaseInfo(
                    activity.getApplicationContext(),
                    "enterRoom",
                    LiveStreamManager.getInstance().getRoomId(),
                    new PandaInfoBiz.RoomInfoCallback() {
                        @Override
                        public void onSuccess(final EnterRoomInfo2 roomInfo) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The callback is fetched when the result is delivered, not
                                    // when the request is made, because it may have been collected
                                    // while the request was in flight.
                                    ClientCallback clientDelver = callbackRef.get();
                                    if (clientDelver != null) {
                                        clientDelver.onRoomInfo(true, roomInfo, "", "");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(final String code, final String msg) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ClientCallback clientDelver = callbackRef.get();
                                    if (clientDelver != null) {
                                        clientDelver.onRoomInfo(false, null, code, msg);
                                    }
                                }
                            });
                        }
                    }
            );
        }
    }

    /**
     * Fetches the share configuration and reports it as a string through onContent; on failure the
     * content is null.
     */
    public void requestShareInfo() {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            PandaInfoBiz.getInstance().getShareConf(
                    activity.getApplicationContext(),
                    "getShareInfo",
                    new PandaInfoBiz.ShareConfCallback() {
                        @Override
                        public void onSuccess(final String content) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ClientCallback clientDelver = callbackRef.get();
                                    if (clientDelver != null) {
                                        clientDelver.onContent(true, content, "", "");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(final String code, final String msg) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ClientCallback clientDelver = callbackRef.get();
                                    if (clientDelver != null) {
                                        clientDelver.onContent(false, null, code, msg);
                                    }
                                }
                            });
                        }
                    }
            );
        }
    }

    /**
     * Triggers a LevelAvatarManager update check with the application context; no result reaches
     * the ClientCallback.
     */
    public void checkUpdateConfig() {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            LevelAvatarManager.getInstance().checkUpdate(
                    activity.getApplicationContext(), 500L, "LivePrepareActivity_checkUpdateConf"
            );
        }
    }

    /**
     * Requests the host's UserDetail from RoomBiz and reports it through onBean, with a null bean
     * on failure.
     */
    public void requestHostInfo() {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            RoomBiz.getInstance().getHostInfo(
                    activity.getApplicationContext(),
                    "HostInfo",
                    new RoomBiz.HostInfoCallback() {
                        @Override
                        public void onHostInfo(final UserDetail bean) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ClientCallback clientDelver = callbackRef.get();
                                    if (clientDelver != null) {
                                        clientDelver.onBean(true, bean, "", "");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(final String code, final String msg) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ClientCallback clientDelver = callbackRef.get();
                                    if (clientDelver != null) {
                                        clientDelver.onBean(false, null, code, msg);
                                    }
                                }
                            });
                        }
                    }
            );
        }
    }

    /**
     * Fetches the gift image configuration. Success carries no data, so onCode(true, "", "") only
     * signals completion, while failure forwards the code and message.
     */
    public void requestGiftImageConfig() {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            PandaInfoBiz.getInstance().fetchGiftImgConfig(
                    activity.getApplicationContext(),
                    "getPandaGiftImageConfig",
                    new PandaInfoBiz.GiftConfigCallback() {
                        @Override
                        public void onSuccess() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ClientCallback clientDelver = callbackRef.get();
                                    if (clientDelver != null) {
                                        clientDelver.onCode(true, "", "");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(final String code, final String msg) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ClientCallback clientDelver = callbackRef.get();
                                    if (clientDelver != null) {
                                        clientDelver.onCode(false, code, msg);
                                    }
                                }
                            });
                        }
                    }
            );
        }
    }

    /**
     * Decides how to ask for location. If the location preference is already on, permission is
     * requested at once. Otherwise an OpenGpsDialog asks first, but only when the first-open flag
     * is set. With both preferences false, the method does nothing.
     */
    public void checkGpsAndPermission() {
        // The stored Activity must be a LivePrepareActivity; any other Activity makes this cast
        // throw ClassCastException.
        final LivePrepareActivity activity = (LivePrepareActivity)activityRef.get();
        if (activity != null) {
            if (SettingPrefs.getPandaOpenGps()) {
                requestLocationPermission(activity);
            } else {
                if (SettingPrefs.getFirstOpenGps()) {
                    final OpenGpsDialog openGPSDialog = new OpenGpsDialog(activity);
                    openGPSDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // A result of 0 resets the location mode and shows a toast pointing to
                            // the settings. Any other result goes on to the permission request,
                            // which therefore runs only after the dialog is dismissed.
                            if (openGPSDialog.result == 0) {
                                LocationHelper.resetLocationMode();
                                ToastUtil.showToast(activity.getApplicationContext(), "可在设置中再次开启定位");
                            } else {
                                requestLocationPermission(activity);
                            }
                        }
                    });
                    // show() returns at once; all further work happens in the dismiss listener
                    // above.
                    openGPSDialog.show();
                }
            }
        }
    }

    /**
     * Subscribes an RxPermissions ensureEach transformer for ACCESS_FINE_LOCATION to the shared
     * subject, then emits one signal to trigger the system request. The subscription must come
     * first: a PublishSubject does not replay, so a signal emitted earlier would be lost and no
     * request would be made.
     */
    public void requestLocationPermission(final LivePrepareActivity activity) {

        RxPermissions rxPermissions= new RxPermissions(activity);
        rxPermissions.setLogging(true);
        // take(1) ends this subscription after its first signal, so a later call's emit does not
        // re-run the requests of earlier, already completed subscriptions. The subscription goes
        // into the shared disposables so that dispose() can cut it off.
        disposables.add(subject.take(1).compose(rxPermissions.ensureEach(android.Manifest
                .permission.ACCESS_FINE_LOCATION)).subscribe(new Consumer<Permission>() {

            @Override
            public void accept(Permission permission) throws Exception {
                onPermission(permission);
            }

            public void onPermission(Permission permission) throws Exception {
                // There are three outcomes. Granted turns the location flag on and starts tracking
                // from the activity. Denied with the rationale flag set only shows the settings
                // toast. Denied with the flag false, which Android reports after the user has
                // chosen not to be asked again, opens the permission dialog.
                if (permission.granted) {
                    LocationHelper.enableLocationFlag();
                    LocationHelper.startLocationTracking(activity);
                } else if (permission.shouldShowRequestPermissionRationale) {
                    ToastUtil.showToast(activity.getApplicationContext(), "可在设置中再次开启定位");
                } else {
                    LocationHelper.showPermissionDialog(activity);
                }
            }
        }));

        emitSignal();
    }

    /**
     * Sentinel pushed through the subject; only the arrival of an item matters, not its value.
     */
    private static final Object LOCK = new Object();
    /**
     * Static, so the signal source and its subscriptions are shared by every PrepareController
     * instance rather than owned by one.
     */
    private static PublishSubject<Object> subject = PublishSubject.create();
    /**
     * Holds the permission subscriptions of all instances; calling dispose() on any instance
     * clears every one of them.
     */
    private static CompositeDisposable disposables = new CompositeDisposable();

    private static void emitSignal() {
        subject.onNext(LOCK);
    }

    /**
     * Fetches the new-anchor task list through NewAnchorTaskRepository and reports it through
     * onTaskList. It passes the LifecycleOwner, or null if that has been collected. Unlike the
     * other requests here, it does not check the Activity first.
     */
    public void requestTaskList() {
        NewAnchorTaskRepository.getInstance().fetchTaskList(
                lifecycleOwnerRef.get(),
                new RequestListener() {
                    @Override
                    public void onSuccess(String reqId, BaseModel model) {
                        // The BaseModel is cast without a check, so the repository must deliver a
                        // NewAnchorTaskListModel here, or the cast throws before anything is
                        // posted.
                        postTaskList(reqId, (NewAnchorTaskListModel)model);
                    }

                    private void postTaskList(String reqId, final NewAnchorTaskListModel result) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ClientCallback clientDelver = callbackRef.get();
                                if (clientDelver != null) {
                                    clientDelver.onTaskList(true, result, "", "");
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String reqId, final String errCode, final String msg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ClientCallback clientDelver = callbackRef.get();
                                if (clientDelver != null) {
                                    clientDelver.onTaskList(false, null, errCode, msg);
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * Asks ChatRoomBiz for the push address, using the current stream info and SDK type from
     * LiveStreamManager. It reports address, path and room id through onRtmpAddress.
     */
    public void requestRtmpAddress() {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            ChatRoomBiz.getInstance().fetchChatInfo(
                    activity.getApplicationContext(),
                    "startProjection_getRTMPAddress",
                    tv.panda.stream.LiveStreamManager.getInstance().getStreamInfo(),
                    LiveStreamManager.getInstance().getSdkType(),
                    new ChatRoomBiz.SdkInfoCallback() {
                        @Override
                        public void onSdkInfo(
                                final String RTMPAddress, final String RTMPPath, final String roomId) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ClientCallback clientDelver = callbackRef.get();
                                    if (clientDelver != null) {
                                        clientDelver.onRtmpAddress(true, RTMPAddress, RTMPPath, roomId, "", "");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(final String code, final String msg) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ClientCallback clientDelver = callbackRef.get();
                                    if (clientDelver != null) {
                                        clientDelver.onRtmpAddress(false, null, null, null, code, msg);
                                    }
                                }
                            });
                        }
                    }
            );
        }
    }

    /**
     * Fetches the task configuration for the current stream's rid. Unlike requestTaskList, it
     * returns early when the Activity has been collected.
     */
    public void requestTaskConfig() {
        Activity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        // The rid is read once, at request time, so a later change of stream does not affect this
        // request.
        String rid = LiveStreamManager.getInstance().getStreamInfo().rid;
        NewAnchorTaskRepository.getInstance().fetchTaskConfig(
                lifecycleOwnerRef.get(),
                rid,
                new RequestListener() {
                    @Override
                    public void onSuccess(String reqId, BaseModel model) {
                        postTaskConfig(reqId, (NewAnchorTaskConfigModel)model);
                    }

                    private void postTaskConfig(String reqId, final NewAnchorTaskConfigModel result) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ClientCallback clientDelver = callbackRef.get();
                                if (clientDelver != null) {
                                    clientDelver.onTaskConfig(true, result, "", "");
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String reqId, final String errCode, final String msg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ClientCallback clientDelver = callbackRef.get();
                                if (clientDelver != null) {
                                    clientDelver.onTaskConfig(false, null, errCode, msg);
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * Opens, in a WebViewActivity, the anchor guide page whose key is index, after reporting an
     * anchor-guide statistics event with that key and the stream rid. An empty index, a missing
     * group map or an unknown key each returns without reporting or navigating.
     */
    public void openAnchorGuide(String index) {
        Activity activity = this.activityRef.get();
        if (activity == null || TextUtils.isEmpty(index)) {
            return;
        }

        Map<String, SearchConfig.Group> anchorGuides = LiveStreamManager.getInstance().getGroupsByKey();
        if (anchorGuides == null || anchorGuides.get(index) == null) {
            return;
        }

        StatisticsReporter.reportEvent(StatisticsReporter.EVENT_ANCHOR_GUIDE, index,
                LiveStreamManager.getInstance().getStreamInfo().rid);
        SearchConfig.Group anchorGuide = anchorGuides.get(index);
        // The group's icon field is passed as the page URL and its code field as the title, under
        // the url_key and title_key extras.
        String url = anchorGuide.icon;
        String title = anchorGuide.code;

        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url_key", url);
        intent.putExtra("title_key", title);
        activity.startActivity(intent);
    }

    /**
     * Opens the link of LiveStreamManager's current detail in a WebViewActivity, with no title
     * extra. A null detail, a null link or an empty link does nothing.
     */
    public void openActivityPopup() {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            SearchConfig.Detail activityPopup = LiveStreamManager.getInstance().getDetail();
            if (activityPopup == null || activityPopup.link == null || activityPopup.link.isEmpty()) {
                return;
            }

            String url = activityPopup.link;
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url_key", url);
            activity.startActivity(intent);
        }
    }

    /**
     * Starts screen-record live for the chosen category. An empty cate shows the
     * select-classification tip toast and stops. Otherwise the current activity is finished, the
     * choice is saved, and ScreenRecordActivity is started.
     */
    public void startLiveWithType(CharSequence cate, CharSequence type) {

        Activity activity = this.activityRef.get();
        if (activity != null) {

            if (TextUtils.isEmpty(cate)) {
                Toast.makeText(activity.getApplicationContext(),
                        R.string.pl_libpanda_tip_select_live_classification,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            ActivityUtils.finishCurrent(activity);

            // type must be non-null, since toString() is called on it unguarded. type is stored as
            // the room category and under the _name key, while cate goes under
            // current_selected_live_type.
            SettingPrefs.setRoomCate(type.toString());
            PrefsHelper.saveString(activity.getApplicationContext(), "current_selected_live_type", !TextUtils.isEmpty(cate) ? cate.toString() : "");
            PrefsHelper.saveString(activity.getApplicationContext(), "current_selected_live_type_name", !TextUtils.isEmpty(type) ? type.toString() : "");
            Intent intent = new Intent(activity, ScreenRecordActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens PandaStreamActivity with the preview flag in the INTENT_EXTRA_NAME_PREVIEW extra, but
     * only while the activity is alive and ActivityUtil considers it valid. A start-preview
     * statistics event with the stream rid is reported only when preview is true.
     */
    public void startStream(boolean preview) {
        Activity activity = this.activityRef.get();
        if (activity != null && ActivityUtil.isActivityValid(activity)) {
            if (preview) {
                StatisticsReporter.reportEvent(
                        StatisticsReporter.EVENT_START_PREVIEW,
                        "",
                        tv.panda.stream.LiveStreamManager.getInstance().getStreamInfo().rid);
            }
            Intent intent = new Intent(activity, PandaStreamActivity.class);
            intent.putExtra("INTENT_EXTRA_NAME_PREVIEW", preview);
            activity.startActivity(intent);
        }
    }

    /**
     * Branches on whether the host info's tip passes PandaBiz.isValidId. If it does not, opens the
     * anchor web page with platform, version, channel and device-id hash as query parameters. If
     * it does and the activity is valid, navigates home unless LiveStreamManager's from value is
     * 1; with from equal to 1, nothing happens.
     */
    public void openAnchorCenter() {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            boolean isAnchor = PandaBiz.isValidId(LiveStreamManager.getInstance().getHostInfo().tip);
            if (!isAnchor) {
                String plat = DeviceInfoUtil.getPlatformName();
                String version = DeviceInfoUtil.getVersion(activity.getApplicationContext());
                String guid = BaseUtils.getDeviceIdHash(activity.getApplicationContext());
                String channel = DeviceInfoUtil.getChannel(activity.getApplicationContext());
                // Only the channel is URL-encoded; if encoding throws, the raw channel is kept and
                // the stack trace is printed. Platform, version and guid are concatenated as they
                // are.
                try {
                    channel = URLEncoder.encode(channel, "UTF-8");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                String anchorUrl = "https://m.anchorsite.example/anchor.html?__plat=" + plat +
                        "&__version=" + version + "&__channel=" + channel + "&__guid=" + guid;
                ActivityUtil.openUrl(activity, anchorUrl);
            } else {
                if (ActivityUtil.isActivityValid(activity)) {
                    if (LiveStreamManager.getInstance().getFrom() != 1) {
                        AppRouter.navigateHome(false);
                    }
                }
            }
        }
    }

    /**
     * Returns true when the activity is alive and rtmpUrl is non-empty, after handing both to
     * ScreenRecordManager.startRecord. The result means the start was requested, not that
     * recording began. A null or empty url, or a collected activity, returns false without any
     * call.
     */
    public boolean startRecording(String rtmpUrl) {
        boolean succeed = false;
        Activity activity = this.activityRef.get();
        if (activity != null) {
            if (!TextUtils.isEmpty(rtmpUrl)) {
                ScreenRecordManager pandaRecordScreen = ScreenRecordManager.getInstance();
                pandaRecordScreen.startRecord(activity, rtmpUrl);
                succeed = true;
            }
        }
        return succeed;
    }

    /**
     * Stops recording and unbinds the record service in two cases: from is 2 and AppStateManager's
     * record mode is 2, whatever stopService says; or from is 1 and stopService is true. For
     * example, from=1 with stopService=false, or from=2 with record mode 1, does nothing.
     */
    public void stopRecording(boolean stopService) {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            AppStateManager dataStorage = AppStateManager.getInstance();

            if (LiveStreamManager.getInstance().getFrom() == 2 &&
                    2 == dataStorage.getRecordMode()) {
                ScreenRecordManager pandaRecordScreen = ScreenRecordManager.getInstance();
                pandaRecordScreen.stopRecord();
                pandaRecordScreen.unbindRecordService(activity.getApplicationContext());
            }

            if (LiveStreamManager.getInstance().getFrom() == 1
                    && stopService) {
                ScreenRecordManager pandaRecordScreen = ScreenRecordManager.getInstance();
                pandaRecordScreen.stopRecord();
                pandaRecordScreen.unbindRecordService(activity.getApplicationContext());
            }
        }
    }

    /**
     * Clears the shared static disposables, cancelling pending permission subscriptions made by
     * any instance. clear(), unlike dispose(), keeps the container usable, so later
     * requestLocationPermission calls still work.
     */
    public void dispose() {
        if (disposables != null) {
            disposables.clear();
        }
    }
}
