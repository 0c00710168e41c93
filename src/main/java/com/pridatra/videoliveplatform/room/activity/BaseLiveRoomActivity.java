/*
 * Hosts a live room page on behalf of an Activity. It reads the room id, the room-only flag and
 * the extras from the launching intent or from saved state, sets the subclass layout, and forwards
 * lifecycle, key and result callbacks to the room view. It hands the view a RoomDmController, and
 * the view calls startDm on it to build the danmu dispatcher lazily. The dispatcher's streams are
 * filtered to this room and delivered to the view on the main thread. Every Rx subscription goes
 * into one shared CompositeSubscription, which is cleared on destroy and on a new intent. init
 * must run before onCreate, because almost every method uses activity or app.
 */
package com.pridatra.videoliveplatform.room.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.KeyEvent;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.chat.account.AccountHelper;
import com.pridatra.videoliveplatform.chat.dm.parser.MessageParser;
import com.pridatra.videoliveplatform.chat.report.DMReporter;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.operator.BackpressureFilterOperator;
import com.pridatra.videoliveplatform.room.contract.RoomMainContract2;

import okhttp3.OkHttpClient;

import rx.Subscriber;

import tv.panda.core.util.Logger;
import tv.panda.dm.logic.DMDispatchWrapper;
import tv.panda.dm.logic.DMMessageBundle;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.dm.logic.event.ConnectionEvent;
import tv.panda.dm.logic.event.DMRetryEvent;
import tv.panda.statistic.StatisticParams;
import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.ralvevel.ActivityLifecycleHandler;

public abstract class BaseLiveRoomActivity implements ActivityLifecycleHandler {

    /**
     * Read from the "idRoom" extra or from saved state, and compared with each chat message's
     * target room in the danmu filter.
     */
    protected String roomId;
    protected boolean roomOnly;
    /**
     * The whole extras bundle of the intent; it is passed to openPage and saved under the key
     * "extra".
     */
    protected Bundle extras;

    protected RoomMainContract2.View2 liveRoomLayout;

    protected AppServices app;
    protected Activity activity;
    protected String model;
    /**
     * Holds the danmu message, retry and origin subscriptions. clear() unsubscribes them but
     * leaves the composite usable, so startDanmu can add new ones after onNewIntent.
     */
    protected rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * Stays null until registerReceiverTask runs, which is why onDestroy checks it before
     * unregistering.
     */
    private BroadcastReceiver loginReceiver;
    protected RoomDmController dmController;
    /**
     * Null until startDm is first called, and set back to null by onNewIntent so the next startDm
     * builds a dispatcher for the new room.
     */
    private DMDispatchWrapper dmDispatcher;

    public void clearSubscriptions() {
        subscriptions.clear();
    }

    @Override
    public void init(AppServices app, Activity activity, String model) {
        this.app = app;
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // A null bundle means a fresh launch, so state comes from the intent; otherwise the keys
        // written by onSaveInstanceState are restored.
        if (savedInstanceState == null) {
            readIntentExtras();
        } else {
            readSavedState(savedInstanceState);
        }

        // The layout has to be set first, because initLiveRoomView finds the room view inside it
        // by id.
        activity.setContentView(getLayoutId());

        // Runs before initLiveRoomView, because the controller it creates is handed to the view as
        // its listener.
        initDmController();
        initLiveRoomView();

        // Registers the login receiver 1200 ms later; onDestroy removes the pending task so a
        // destroyed page never registers.
        SpeedDotReporter.getMainHandler().postDelayed(registerReceiverTask, 1200L);
    }

    @LayoutRes
    protected abstract int getLayoutId();


    private void readIntentExtras() {
        Intent intent = activity.getIntent();
        roomId = intent.getStringExtra("idRoom");
        extras = intent.getExtras();
        if (extras != null) {
            // When the intent has no extras, roomOnly keeps its current value (false on a fresh
            // instance).
            roomOnly = extras.getBoolean("roomonly", false);
        }
    }

    private void readSavedState(Bundle savedInstanceState) {
        roomId = savedInstanceState.getString("idRoom");
        roomOnly = savedInstanceState.getBoolean("roomonly", false);
        // Returns null when onSaveInstanceState skipped "extra" because extras was null.
        extras = savedInstanceState.getBundle("extra");
    }

    protected void initLiveRoomView() {

        // The view with this id must implement RoomMainContract2.View2, or the cast throws
        // ClassCastException.
        liveRoomLayout = (RoomMainContract2.View2) activity.findViewById(R.id.layout_live_rooom);

        liveRoomLayout.setLiveRoomActivityListener(dmController);
        liveRoomLayout.openPage(roomId, extras);
        StatReporter.sendRbiBehavior(new StatisticParams("room", roomId));
    }


    @Override
    public void onStart() {
        liveRoomLayout.showNetworkError();
    }

    @Override
    public void onRestart() {
    }


    @Override
    public void onResume() {
        // The dispatcher exists only after the view has called startDm.
        if (dmDispatcher != null) {
            dmDispatcher.onResume();
        }
        liveRoomLayout.onRoomLoaded();
    }

    @Override
    public void onPause() {
        liveRoomLayout.onRoomClosed();
    }


    @Override
    public void onStop() {
        liveRoomLayout.hideRoomContent();
    }

    /**
     * 页面销毁
     */
    @Override
    public void onDestroy() {

        // Cancels the delayed receiver registration in case onDestroy arrives within the 1200 ms
        // window.
        SpeedDotReporter.getMainHandler().removeCallbacks(registerReceiverTask);

        clearSubscriptions();

        // Unregistered through the application, matching where registerLoginReceiver registered
        // it.
        if (loginReceiver != null) {
            activity.getApplication().unregisterReceiver(loginReceiver);
        }
        if (dmDispatcher != null) {
            dmDispatcher.stop();
        }

        liveRoomLayout.hideProgress();

    }


    @Override
    public void onNewIntent(Intent intent) {
        // Switches to the room in the new intent. Old subscriptions are cleared and the dispatcher
        // is stopped and nulled, so the next startDm builds one for this roomId. roomOnly keeps
        // its old value if the new intent has no extras.
        roomId = intent.getStringExtra("idRoom");
        extras = intent.getExtras();
        if (extras != null) {
            roomOnly = extras.getBoolean("roomonly", false);
        }
        clearSubscriptions();
        if (dmDispatcher != null) {
            dmDispatcher.stop();
            dmDispatcher = null;
        }
        liveRoomLayout.handleIntent(intent);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in readSavedState.
        outState.putString("idRoom", roomId);
        outState.putBoolean("roomonly", roomOnly);
        if (extras != null) {
            outState.putBundle("extra", extras);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handle = false;
        // The back key is taken on key up only if the app targets ECLAIR or later and the event
        // was tracked and not cancelled. Returning true consumes it, so the view's dialog is
        // dismissed instead of the default back action.
        if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.isTracking()
                && !event.isCanceled()) {
            handleBackPress();
            handle = true;
        }

        return handle;
    }

    public void handleBackPress() {
        liveRoomLayout.dismissDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        liveRoomLayout.handleActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void finish() {
        // liveRoomLayout is null until initLiveRoomView has run in onCreate.
        if (liveRoomLayout!=null){
            liveRoomLayout.showRoomContent();
        }
    }

    public String getAppId() {
        // Passed to the dispatcher through updateApp and exposed through
        // RoomDmController.getAppId; subclasses can override it.
        return "1";
    }

    public boolean needsOriginConnection() {
        // When true, startDanmu also subscribes to the dispatcher's origin connection events.
        return false;
    }

    /**
     * 是否启用高性能，false不启用
     */
    public boolean isHighPerformance() {
        return false;
    }


    /**
     * Posted from onCreate and removed in onDestroy; it defers creating and registering the login
     * receiver.
     */
    private Runnable registerReceiverTask = new Runnable() {
        @Override
        public void run() {
            registerLoginReceiver();
        }
    };

    /**
     * Builds the dispatcher only once per intent. Later calls find it set and do nothing, so
     * native_enable matters only on the first call.
     */
    private void startDanmu(boolean native_enable) {
        if (dmDispatcher == null) {
            Context context = activity.getApplicationContext();
            // Starts from the app's shared HTTP client and derives a new builder with
            // common-parameter and auth-token interceptors added; the built client goes only to
            // the dispatcher.
            OkHttpClient.Builder builder = app.getNetService().getHttpClient(app.getApplication())
                    .newBuilder()
                    .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                    .addInterceptor(new AuthTokenInterceptor(app.getAccountService()));

            //Riven 初始化
            int ver = native_enable ? 2 : 1;
            Logger.debug("Riven", "BLRA > " + (native_enable ? "youngbird" : "default"));
            // ver is 2 when native_enable is true and 1 otherwise; getChatMessageClass supplies
            // the last argument.
            dmDispatcher = new DMDispatchWrapper(
                    context,
                    ver,
                    builder.build(),
                    MessageParser.class,
                    getChatMessageClass());

            // Every setting, including the current roomId, is applied before start() is called
            // below.
            dmDispatcher.setHighPerformance(isHighPerformance());
            dmDispatcher.updateRoomState(roomId);
            dmDispatcher.setPlat(app.getAppMetaInfoService().getPlatform());
            dmDispatcher.setAppVer(app.getAppMetaInfoService().getAppVersion());
            dmDispatcher.setPdft(DeviceIdManager.getInstance().getDeviceId());
            dmDispatcher.updateApp(getAppId());

            dmDispatcher.setAccountHelper(new AccountHelper(app.getAccountService()));
            dmDispatcher.setDMReport(
                    new DMReporter(app));

            // start() returns a bundle of three streams: message, connectionApp and
            // connectionOrigin.
            DMMessageBundle bundle = dmDispatcher.start();
            // Messages go through the room filter, then through BackpressureFilterOperator with
            // the main-thread scheduler, the basic-type predicate, false and 64, and finally to
            // the view.
            subscriptions.add(bundle.message
                    .filter(new rx.functions.Func1() {
                        @Override
                        public Object call(Object o) {
                            return filterRoomMessage((DMMessage) o);
                        }

                        public Boolean filterRoomMessage(DMMessage message) {
                            // Only basicType 1, 2 and 3 are checked against this room. For
                            // example, type 2 sent to room "123" while roomId is "456" returns
                            // false and is dropped, while type 5 returns true whatever its room.
                            if (message.basicType == 1
                                    || message.basicType == 2
                                    || message.basicType == 3) {
                            } else {
                                return true;
                            }

                            //只处理本房间发言消息
                            if (roomId.equals(message.data.to.toroom)) {
                                return true;
                            }

                            return false;
                        }
                    })
                    .lift(new BackpressureFilterOperator(rx.android.schedulers.AndroidSchedulers.mainThread(), new rx.functions.Func1() {
                        @Override
                        public Object call(Object o) {
                            return filterBasicType((DMMessage) o);
                        }

                        public Boolean filterBasicType(DMMessage message) {
                            // The predicate handed to the operator: true for every basicType
                            // except 1.
                            if (message.basicType != 1) {
                                return true;
                            }

                            return false;
                        }
                    }, false, 64))
                    .subscribe(new Subscriber() {
                        @Override
                        public void onNext(Object o) {
                            dispatchDanmu((DMMessage) o);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        public void dispatchDanmu(DMMessage dmMessage) {
                            // Exceptions from the view are swallowed here; if they escaped onNext,
                            // they would reach onError and end the message subscription.
                            try
                            {
                                liveRoomLayout.showDanmuMessage(dmMessage);
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    }));


            // Retry events are moved to the main thread before they reach the view.
            subscriptions.add(bundle.connectionApp
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onNext(Object o) {
                            dispatchRetry((DMRetryEvent) o);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        public void dispatchRetry(DMRetryEvent dmRetryEvent) {
                            liveRoomLayout.onDanmuRetry(dmRetryEvent);
                        }
                    }));

            // Origin connection events are subscribed to only when a subclass returns true from
            // needsOriginConnection.
            if (needsOriginConnection()) {
                subscriptions.add(bundle.connectionOrigin
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onNext(Object o) {
                                dispatchConnection((ConnectionEvent) o);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            public void dispatchConnection(ConnectionEvent connectionEvent) {
                                liveRoomLayout.onConnectionEvent(connectionEvent);
                            }
                        }));
            }
        }
    }

    protected void initDmController() {
        // Every method forwards to this instance. restartDm, resetAndStartDm and
        // setPageTransferMessageType do nothing until startDm has created the dispatcher.
        dmController = new RoomDmController() {
            @Override
            public void startDm(boolean native_enable) {
                BaseLiveRoomActivity.this.startDanmu(native_enable);
            }


            @Override
            public void restartDm() {
                if (dmDispatcher != null)
                    dmDispatcher.restart();
            }

            @Override
            public void resetAndStartDm() {
                if (dmDispatcher != null)
                    dmDispatcher.resetAndStart();
            }


            @Override
            public String getAppId() {
                return BaseLiveRoomActivity.this.getAppId();
            }

            @Override
            public void setPageTransferMessageType(int[] types) {
                if (dmDispatcher != null)
                    dmDispatcher.setPageTransferMessageType(types);
            }
        };

    }


    private void registerLoginReceiver() {
        // Turns chat on for the LOGIN action and off for LOGOUT; other actions and null intents
        // are ignored.
        loginReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent != null) {
                    String action = intent.getAction();

                    if (action.equals("com.pridatra.videoliveplatform.action.LOGIN")) {
                        liveRoomLayout.setChatEnabled(true);
                    } else if (action.equals("com.pridatra.videoliveplatform.action.LOGOUT")) {
                        liveRoomLayout.setChatEnabled(false);
                    }

                }


            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        filter.addAction("com.pridatra.videoliveplatform.action.LOGOUT");
        // Registered on the Application context, so it stays registered beyond this page until
        // onDestroy unregisters it.
        activity.getApplication().registerReceiver(loginReceiver, filter);

    }


    /**
     * Passed as the last argument of the DMDispatchWrapper constructor in startDanmu.
     */
    public abstract Class<?> getChatMessageClass();
}
