/*
 * Runs the timed bamboo receive cycle for a user in a room and fans the results out to registered
 * listeners. refreshBambooInitData fetches the current state and stores it, and unless status is
 * "1" it schedules a BambooReceiveRunnable on the main looper after the server-given number of
 * minutes. The runnable posts the receive request and reports back through
 * OnBambooReceiveListener, whose handlers cancel the pending runnable and fetch the state again,
 * so the cycle repeats. Listeners are held only through weak references and are told about new
 * state, the bamboo count, or that nothing is left to receive. Server error 200 logs the account
 * out and 801 posts a token refresh event.
 */
package tv.panda.hudong.library.biz.bamboo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.utils.Md5Utils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.AccountService;

public class BambooController implements OnBambooReceiveListener {


    private static final String TAG = BambooController.class.getSimpleName();

    /**
     * Weak references, so a listener no longer referenced elsewhere can be collected; the notify
     * loops skip cleared entries but leave them in the list.
     */
    private List<WeakReference<OnBambooDataListener>> listeners = new ArrayList<>();
    /**
     * Last state from a successful refresh; set to null when the server answers 20019.
     */
    private BambooInit mBambooInit;

    public BambooInit getBambooInit() {
        return mBambooInit;
    }

    /**
     * Eagerly created single instance; the private constructor keeps it the only one.
     */
    private static BambooController ourInstance = new BambooController();

    public static BambooController getInstance() {
        return ourInstance;
    }

    private BambooController() {
    }

    /**
     * Adds without a duplicate check, so registering the same listener twice makes it receive each
     * event twice; removeOnBambooDataListener drops every copy.
     */
    public void addOnBambooDataListener(OnBambooDataListener listener) {
        if (listener != null && listeners != null) {
            listeners.add(new WeakReference<OnBambooDataListener>(listener));
        }
    }

    /**
     * Removes every entry that refers to the same object, compared by identity; entries whose
     * referent was already collected are left in place.
     */
    public void removeOnBambooDataListener(OnBambooDataListener listener) {
        if (listener != null && listeners != null) {
            Iterator<WeakReference<OnBambooDataListener>> iterator = listeners.iterator();
            WeakReference<OnBambooDataListener> listenerWeakReference;
            while (iterator.hasNext()) {
                listenerWeakReference = iterator.next();
                if (listenerWeakReference.get() != null && listenerWeakReference.get() == listener) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Passes shouldReceive as true, which the success handler then stores on the state through
     * setAuth.
     */
    public void refreshBambooInitData(final Context mContext, String xid, String hostId) {
        this.refreshBambooInitData(mContext, xid, hostId, true);
    }

    //刷新竹子数据
    public void refreshBambooInitData(final Context mContext, final String xid, final String hostId, final boolean shouldReceive) {
        // Without both ids nothing is requested and listeners hear nothing.
        if (TextUtils.isEmpty(xid) || TextUtils.isEmpty(hostId)) {
            return;
        }
        // The token pair is read at call time from preferences, so a refresh after a token update
        // uses the new values.
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(BambooApi.class).refreshBambooInitData(xid, xy_time, xy_token).startSub(new XYObserver<BambooInit>() {
            @Override
            public void onSuccess(BambooInit data) {
                // Stored even when the body is null, which clears the previous state without
                // notifying anyone.
                mBambooInit = data;
                if (mBambooInit != null) {
                    // Stores shouldReceive on the state; after a receive that failed with error
                    // 20022 it arrives here as false.
                    mBambooInit.setAuth(shouldReceive);
                    // Minutes to wait before receiving, as given by the server.
                    int minTime = mBambooInit.getTime();
                    // status 不为 "1" 时开始计时，到时后领取竹子
                    if (!"1".equals(mBambooInit.getStatus())) {
                        // Start time in epoch milliseconds, kept on the same state object that
                        // listeners receive.
                        mBambooInit.setStarTime(System.currentTimeMillis());
                        // Only one receive can be pending. A later refresh replaces it, so the
                        // countdown uses the latest token, xid and hostId. The receive callbacks
                        // clear this field first so the next round can be scheduled.
                        stopBambooProgress();
                        if (mBambooReceiveRunnable == null) {
                            mBambooReceiveRunnable = new BambooReceiveRunnable(mContext, mBambooInit.getToken(), xid, hostId, BambooController.this);
                            // The delay is computed in int arithmetic: a time of 5 gives 5 * 60 *
                            // 1000 = 300000 ms, and values above 35791 overflow int. A time of 0
                            // runs the receive as soon as the main looper gets to it.
                            bambooHandler.postDelayed(mBambooReceiveRunnable, minTime * 60 * 1000);
                        }
                    }
                    // Listeners are told of the new state whether or not a receive was scheduled.
                    if (listeners != null) {
                        Iterator<WeakReference<OnBambooDataListener>> iterator = listeners.iterator();
                        WeakReference<OnBambooDataListener> listenerWeakReference;
                        while (iterator.hasNext()) {
                            listenerWeakReference = iterator.next();
                            OnBambooDataListener listener = listenerWeakReference.get();
                            if (listener != null) {
                                listener.onBambooInitChanged(mBambooInit);
                            }
                        }
                    }
                }
            }

            @Override
            public void onApiError(int errno, String errmsg, String p) {
                super.onApiError(errno, errmsg, p);
                // No new receive is scheduled on any error, so the cycle stops until
                // refreshBambooInitData is called again.
                switch (errno) {
                    case 200:  //重新登录
                        // Requires the Application to implement AppServices; otherwise this cast
                        // throws ClassCastException.
                        AppServices app = (AppServices) mContext.getApplicationContext();
                        AccountService accountService = app.getAccountService();
                        if (accountService != null) {
                            accountService.logout();
                        }
                        break;
                    case 20019:  //没有竹子可领，通知外部
                        // Clearing the state before onBambooDone means getBambooInit returns null
                        // inside those callbacks.
                        mBambooInit = null;
                        if (listeners != null) {
                            Iterator<WeakReference<OnBambooDataListener>> iterator = listeners.iterator();
                            WeakReference<OnBambooDataListener> listenerWeakReference;
                            while (iterator.hasNext()) {
                                listenerWeakReference = iterator.next();
                                OnBambooDataListener listener = listenerWeakReference.get();
                                if (listener != null) {
                                    listener.onBambooDone();
                                }
                            }
                        }
                        break;

                    case 801:
                        // Asks other components, through the event bus, to renew the xy token
                        // pair; this request is not retried here.
                        RefreshTokenEvent event = new RefreshTokenEvent();
                        XYEventBus.getEventBus().post(event);
                        break;

                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }

        });
    }

    //刷新竹子数量
    public void refreshBambooNum(final Context mContext) {
        // Uses the same token pair as the state refresh but needs no ids.
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();

        Api.getService(BambooApi.class).getStarNum(xy_time, xy_token).startSub(new XYObserver<BambooNum>() {
            @Override
            public void onSuccess(BambooNum data) {
                if (data != null) {
                    // The count goes to every live listener; a null body is ignored.
                    long count = data.getCount();
                    if (listeners != null) {
                        Iterator<WeakReference<OnBambooDataListener>> iterator = listeners.iterator();
                        WeakReference<OnBambooDataListener> listenerWeakReference;
                        while (iterator.hasNext()) {
                            listenerWeakReference = iterator.next();
                            OnBambooDataListener listener = listenerWeakReference.get();
                            if (listener != null) {
                                listener.onBambooNumChanged(count);
                            }
                        }
                    }
                }
            }

            @Override
            public void onApiError(int errno, String errmsg, String p) {
                super.onApiError(errno, errmsg, p);
                switch (errno) {
                    case 200:  //重新登录
                        AppServices app = (AppServices) mContext.getApplicationContext();
                        AccountService accountService = app.getAccountService();
                        if (accountService != null) {
                            accountService.logout();
                        }
                        break;
                    case 801:
                        RefreshTokenEvent event = new RefreshTokenEvent();
                        XYEventBus.getEventBus().post(event);
                        break;

                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }

        });
    }


    /**
     * Bound to the main looper, so each scheduled receive starts on the UI thread whatever thread
     * the refresh callback ran on.
     */
    private Handler bambooHandler = new Handler(Looper.getMainLooper());
    /**
     * At most one pending receive; null when none is scheduled.
     */
    private BambooReceiveRunnable mBambooReceiveRunnable;

    /**
     * Cancels the pending receive; listeners and the stored state stay as they are.
     */
    public void destrory() {
        stopBambooProgress();
    }

    /**
     * removeCallbacks only cancels a runnable that has not started yet; nulling the field lets
     * refreshBambooInitData schedule a new one.
     */
    private void stopBambooProgress() {
        if (null != mBambooReceiveRunnable) {
            bambooHandler.removeCallbacks(mBambooReceiveRunnable);
            mBambooReceiveRunnable = null;
        }
    }

    /**
     * Clears the finished runnable first, then refreshes with shouldReceive true, which fetches
     * new state and schedules the next round.
     */
    @Override
    public void onBambooReceiveSuccess(Context mContext, String xid, String hostId) {
        stopBambooProgress();
        refreshBambooInitData(mContext, xid, hostId);
    }

    /**
     * Works like the success path but carries isAuth into the new state, so a failure leads to a
     * fresh wait rather than ending the cycle, unless the refresh itself errors.
     */
    @Override
    public void onBambooReceiveFail(Context mContext, String xid, String hostId, boolean isAuth) {
        stopBambooProgress();
        refreshBambooInitData(mContext, xid, hostId, isAuth);
    }

    /**
     * Receives the new state, the current count, or a signal after error 20019 that no bamboo is
     * left.
     */
    public static interface OnBambooDataListener {
        void onBambooNumChanged(long bambooNum);

        void onBambooInitChanged(BambooInit init);

        void onBambooDone();
    }

    /**
     * 领取竹子的Runnable
     */
    private static class BambooReceiveRunnable implements Runnable {
        /**
         * Application context, taken in the constructor, so the pending runnable does not keep an
         * Activity reachable.
         */
        Context mContext;
        /**
         * Weak, so a pending request does not keep its listener alive; once the reference is
         * cleared, the result is dropped silently.
         */
        WeakReference<OnBambooReceiveListener> weakReferenceOnBambooReceiveListener;
        /**
         * Server token from the state that scheduled this runnable; it is sent as a form field,
         * and its MD5 as the t header.
         */
        String token;
        String xid;
        String hostId;

        public BambooReceiveRunnable(Context mContext, String token, String xid,
                                     String hostId, OnBambooReceiveListener bambooReceiveListener) {
            this.mContext = mContext.getApplicationContext();
            this.token = token;
            this.xid = xid;
            this.hostId = hostId;
            weakReferenceOnBambooReceiveListener = new WeakReference<OnBambooReceiveListener>(bambooReceiveListener);
        }

        @Override
        public void run() {

            requestReceive();
        }

        private void requestReceive() {
            String xy_time = TokenDataPreferences.getInstance().getXy_time();
            String xy_token = TokenDataPreferences.getInstance().getXy_token();
            final String tokenMd5 = Md5Utils.md5(token);

            Api.getService(BambooApi.class).requestStarReceive(tokenMd5, xy_time, xy_token, xid,
                    hostId, token, "1").startSub(new XYObserver<Object>() {
                @Override
                public void onSuccess(Object data) {
                    OnBambooReceiveListener listener = weakReferenceOnBambooReceiveListener.get();
                    if (listener != null) {
                        listener.onBambooReceiveSuccess(mContext, xid, hostId);
                    }
                }

                @Override
                public void onApiError(int errno, String errmsg, String p) {
                    OnBambooReceiveListener listener = weakReferenceOnBambooReceiveListener.get();
                    if (listener != null) {
                        // isAuth is false only for error 20022; any other API error reports true.
                        listener.onBambooReceiveFail(mContext, xid, hostId, errno != 20022);
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    // Network or parsing failures count as a plain failure, with isAuth true.
                    OnBambooReceiveListener listener = weakReferenceOnBambooReceiveListener.get();
                    if (listener != null) {
                        listener.onBambooReceiveFail(mContext, xid, hostId, true);
                    }
                }
            });
        }
    }
}
