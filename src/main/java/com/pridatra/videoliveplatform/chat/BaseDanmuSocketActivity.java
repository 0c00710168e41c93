/*
 * Hosts a danmu connection for one room and relays it to a DanmuSocketView that comes from the
 * subclass layout. onCreate resolves the room id from the launch intent or from saved state,
 * builds a RoomDmController and hands it to the view. The connection opens only when the view
 * calls startDm: that builds a DMDispatchWrapper and subscribes to its message and retry streams.
 * Both subscriptions share one CompositeSubscription, which is cleared on a new intent and on
 * destroy. Lifecycle callbacks and login/logout broadcasts are forwarded to the view.
 */
package com.pridatra.videoliveplatform.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.account.AccountHelper;
import com.pridatra.videoliveplatform.chat.dm.parser.MessageParser;
import com.pridatra.videoliveplatform.chat.report.DMReporter;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.fleet.base.BaseFleetNoFragmentActivity;
import com.pridatra.videoliveplatform.operator.BackpressureFilterOperator;
import com.pridatra.videoliveplatform.room.activity.RoomDmController;

import okhttp3.OkHttpClient;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

import tv.panda.core.util.Logger;
import tv.panda.core.mvp.view.MvpView;
import tv.panda.dm.logic.DMDispatchWrapper;
import tv.panda.dm.logic.DMMessageBundle;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.dm.logic.event.DMRetryEvent;
import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.videoliveplatform.AppServices;

public abstract class BaseDanmuSocketActivity extends BaseFleetNoFragmentActivity {
    /**
     * Unsubscribes the message and retry subscriptions. Unlike unsubscribe, clear leaves the
     * composite usable, so a later startDanmu can add new subscriptions to it.
     */
    public void clearSubscriptions() {
        this.subscriptions.clear();
    }

    /**
     * Holds both stream subscriptions created in startDanmu.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Passed to DMDispatchWrapper as its room type, and also returned by the controller's
     * getAppId.
     */
    @NonNull
    public abstract String getRoomType();

    protected DanmuSocketView liveRoomView;
    protected AppServices app;
    protected RoomDmController roomListener;
    protected String roomId;
    private BroadcastReceiver loginReceiver;
    private DMDispatchWrapper dmDispatcher;

    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The cast requires the application object to implement AppServices; startDanmu reads the
        // network, account and meta-info services from it.
        app = (AppServices) getApplicationContext();
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh launch, so the id comes from the intent extra; otherwise it
        // comes from the "idRoom" key written in onSaveInstanceState.
        if (savedInstanceState == null) {
            readRoomId();
        } else {
            restoreRoomId(savedInstanceState);
        }
        // Order matters here. The layout must be inflated before initLiveRoom looks up the view,
        // and createListener must run first so initLiveRoom passes a non-null controller together
        // with the already resolved roomId.
        setContentView(getLayoutId());
        createListener();
        initLiveRoom();
        registerLoginReceiver();
    }

    private void restoreRoomId(Bundle savedInstanceState) {
        roomId = savedInstanceState.getString("idRoom");
        // Defaulting to "" keeps roomId non-null, because the message filter in startDanmu calls
        // roomId.equals.
        if (roomId == null) {
            roomId = "";
        }
    }

    private void readRoomId() {
        roomId = getIntent().getStringExtra("idRoom");
        // As in restoreRoomId, a missing extra becomes "".
        if (roomId == null) {
            roomId = "";
        }
    }

    protected void initLiveRoom() {
        // The subclass layout must contain a DanmuSocketView with id layout_live_rooom, or this
        // cast fails.
        liveRoomView = (DanmuSocketView) findViewById(R.id.layout_live_rooom);
        liveRoomView.setLiveRoomActivityListener(roomListener);
        liveRoomView.setRoomId(roomId);
    }

    /**
     * Builds the dispatcher only when none exists, so repeated startDm calls are ignored until
     * onNewIntent drops it. The OkHttp client is derived from the app's client, with
     * common-parameter and auth-token interceptors added.
     */
    private void startDanmu(boolean cppRivenEnable) {
        if (dmDispatcher == null) {
            Context context = getApplicationContext();
            OkHttpClient.Builder builder = app.getNetService().getOkHttpClient(app.getApplication()).newBuilder()
                    .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                    .addInterceptor(new AuthTokenInterceptor(app.getAccountService()));
            // The flag picks the implementation code passed as the dispatcher's second constructor
            // argument: 2 when enabled, 1 otherwise.
            int impl;
            if (cppRivenEnable) {
                impl = 2;
            } else {
                impl = 1;
            }
            Logger.debug("Riven", "BDSA > " + (cppRivenEnable ? "youngbird" : "default"));
            dmDispatcher = new DMDispatchWrapper(context, impl, builder.build(),
                    MessageParser.class, getConnectionClass(), getRoomType());
            // Room, platform, app version, device id, account helper and reporter are all set
            // before start() opens the connection.
            dmDispatcher.updateRoomState(roomId);
            dmDispatcher.setPlat(app.getAppMetaInfoService().getPlatform());
            dmDispatcher.setAppVer(app.getAppMetaInfoService().getAppVersion());
            dmDispatcher.setPdft(DeviceIdManager.getInstance().getDeviceId());
            dmDispatcher.setAccountHelper(new AccountHelper(app.getAccountService()));
            dmDispatcher.setDMReport(new DMReporter(app));
            // start() returns the bundle whose message and connectionApp streams are subscribed
            // below.
            DMMessageBundle bundle = dmDispatcher.start();
            //receive和retry相互独立，用不同的callback分别处理
            subscriptions.add(
                    bundle.message.filter(new Func1<DMMessage, Boolean>() {
                        // Because && binds tighter than ||, a message passes when its basicType is
                        // not 1, 2 or 3, or when it is addressed to this room. For example,
                        // basicType 2 with toroom "88" while roomId is "90" is dropped, and
                        // basicType 5 passes whatever its target. msg.data.to is read only for
                        // types 1 to 3.
                        @Override
                        public Boolean call(DMMessage msg) {
                            //类型为1、2、3的消息只接收发往本房间的，其他类型都接收
                            return msg.basicType != 1 &&
                                    msg.basicType != 2 &&
                                    msg.basicType != 3 ||
                                    roomId.equals(msg.data.to.toroom);
                        }
                    }).lift(
                            new BackpressureFilterOperator(AndroidSchedulers.mainThread(),
                                    new Func1<DMMessage, Boolean>() {
                                        /**
                                         * 标记可丢弃的消息：basicType 不为 1 的消息
                                         */
                                        @Override
                                        public Boolean call(DMMessage dmMessage) {
                                            // Only messages of basicType 1 are reported to the
                                            // backpressure operator as non-discardable.
                                            return dmMessage.basicType != 1;
                                        }
                                    }, false, 64)
                    )
                            .subscribe(new Subscriber<DMMessage>() {
                                @Override
                                public void onNext(DMMessage message) {
                                    dispatchMessage(message);
                                }

                                @Override
                                public void onCompleted() {

                                }

                                // Stream errors are ignored; after an error this subscription
                                // receives nothing more.
                                @Override
                                public void onError(Throwable e) {

                                }

                                /**
                                 * 处理弹幕消息
                                 */
                                public void dispatchMessage(DMMessage message) {
                                    // Exceptions from the view are swallowed so that one failing
                                    // message does not reach onError and end the receive
                                    // subscription.
                                    try {
                                        liveRoomView.onDanmuMessage(message);
                                    } catch (Exception e) {
                                    }
                                }
                            })
            );//receive
            // Retry events are moved to the main thread before they reach the view, independently
            // of the message stream.
            subscriptions.add(
                    bundle.connectionApp
                            .observeOn(AndroidSchedulers.mainThread())//主线程通知弹幕连接信息更新
                            .subscribe(new Subscriber<DMRetryEvent>() {
                                @Override
                                public void onNext(DMRetryEvent dmRetryEvent) {
                                    dispatchRetry(dmRetryEvent);
                                }

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                /**
                                 * 处理重连情况UI
                                 */
                                public void dispatchRetry(DMRetryEvent retryEvent) {
                                    liveRoomView.onRetry(retryEvent);
                                }
                            }));//retry
        }
    }

    /**
     * Builds the controller the view uses to drive the connection. restartDm and resetAndStartDm
     * do nothing until startDm has created a dispatcher.
     */
    protected void createListener() {
        roomListener = new RoomDmController() {
            @Override
            public void startDm(boolean cppRivenEnable) {
                startDanmu(cppRivenEnable);
            }

            @Override
            public void restartDm() {
                if (dmDispatcher != null) {
                    dmDispatcher.restart();
                }
            }

            @Override
            public void resetAndStartDm() {
                if (dmDispatcher != null) {
                    dmDispatcher.resetAndStart();
                }
            }

            @Override
            public String getAppId() {
                return getRoomType();
            }

            @Override
            public void setPageTransferMessageType(int[] type) {

            }
        };
    }

    /**
     * Switching rooms tears down the subscriptions and the dispatcher, so the next startDm builds
     * a new dispatcher for the new roomId. The view is told last.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        roomId = intent.getStringExtra("idRoom");
        clearSubscriptions();
        if (dmDispatcher != null) {
            dmDispatcher.stop();
            dmDispatcher = null;
        }
        liveRoomView.onNewIntent2(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        liveRoomView.onStart2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a started dispatcher is resumed; before startDm, only the view is notified.
        if (dmDispatcher != null) {
            dmDispatcher.onResume();
        }
        liveRoomView.onResumeView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        liveRoomView.onPauseView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        liveRoomView.onStopView();
    }

    @Override
    protected void onDestroy() {
        // Clearing unsubscribes both streams before the dispatcher stops, so the view being
        // destroyed gets no further messages. The receiver registered in onCreate is unregistered
        // here.
        clearSubscriptions();
        unregisterReceiver(loginReceiver);
        if (dmDispatcher != null) {
            dmDispatcher.stop();
        }
        liveRoomView.onDestroyView();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that restoreRoomId reads after recreation.
        outState.putString("idRoom", roomId);
    }

    private void registerLoginReceiver() {
        // Maps the LOGIN action to onLoginState(true) and LOGOUT to onLoginState(false). The
        // filter below admits only these two actions.
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if (action.equals("com.pridatra.videoliveplatform.action.LOGIN")) {
                        liveRoomView.onLoginState(true);
                    } else if (action.equals("com.pridatra.videoliveplatform.action.LOGOUT")) {
                        liveRoomView.onLoginState(false);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        filter.addAction("com.pridatra.videoliveplatform.action.LOGOUT");
        registerReceiver(loginReceiver, filter);
    }

    /**
     * Passed to DMDispatchWrapper as its connection class argument.
     */
    public abstract Class<?> getConnectionClass();


    /**
     * Callbacks the activity forwards to its room view: lifecycle steps, new intents, danmu
     * messages, retry events and login changes.
     */
    public interface DanmuSocketView extends MvpView {
        /**
         * 绑定活动开始
         */
        void onStart2();

        /**
         * 绑定新的Intent意图
         */
        void onNewIntent2(Intent intent);

        /**
         * 设置房间id
         */
        void setRoomId(String roomId);

        /**
         * 弹幕消息（不一定是聊天消息）
         */
        void onDanmuMessage(DMMessage dmMessage);

        /**
         * 弹幕连接重试事件
         */
        void onRetry(DMRetryEvent retryEvent);

        /**
         * 登陆状态变化
         */
        void onLoginState(boolean isLogin);

        /**
         * 活动恢复
         */
        void onResumeView();

        /**
         * 非活动状态
         */
        void onPauseView();

        /**
         * 不可见
         */
        void onStopView();

        /**
         * 活动被销毁
         */
        void onDestroyView();

        /**
         * Receives the controller from initLiveRoom; the view calls startDm on it to open the
         * connection.
         */
        void setLiveRoomActivityListener(RoomDmController listener);
    }
}
