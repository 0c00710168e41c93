/*
 * Wraps a dual-SIM SDK behind a lazily created singleton. init starts the SDK when a context is
 * given and the feature switch allows it, recording success in the inited flag. fetchDawangkaInfo
 * turns the SDK's order check into an Rx stream that emits one FetcherResponse with the card flag
 * and error code. init has to succeed first; otherwise the stream completes without emitting
 * anything.
 */
package com.pridatra.videoliveplatform.dawangka;

import android.content.Context;

import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.pridatra.videoliveplatform.dawangka.model.DawangkaInfo;

import dualsim.common.IKingCardInterface;
import dualsim.common.InitCallback;
import dualsim.common.KingCardManager;
import dualsim.common.OrderCheckResult;

import rx.Observable;
import rx.functions.Func1;

import pelmelix.common.TMDUALSDKContext;

import tv.panda.core.data.fetcher.FetcherResponse;

public class DawangkaManager {
    private static DawangkaManager instance;

    /**
     * Locks only while the instance is still null, then returns the same object on every later
     * call.
     */
    public static DawangkaManager getInstance() {
        if (instance == null) {
            synchronized (DawangkaManager.class) {
                if (instance == null) {
                    instance = new DawangkaManager();
                }
            }
        }
        return instance;
    }

    private DawangkaManager() {
    }

    private boolean inited = false;//大王卡SDK是否初始化成功

    public void init(Context context) {
        // A null context or a disabled switch leaves inited false, so fetchDawangkaInfo stays
        // empty.
        if (context == null || !SdkSwitches.isDawangkaSdkEnabled()) {
            return;
        }
        try {
            // Any Throwable from the SDK, including linkage errors, is caught and leaves inited
            // false; both callbacks are empty, so nothing reacts when init finishes.
            inited = TMDUALSDKContext.init(context.getApplicationContext(),
                    "YOUR_CHANNEL_ID",  "YOUR_SDK_KEY", new InitCallback() {
                        @Override
                        public void onInitFinished() {
                        }

                        @Override
                        public void onAdapterFetchFinished(boolean isSuccess) {
                        }
                    });
        } catch (Throwable e) {
            inited = false;
        }

    }

    /**
     * 检查用户是否拥有大王卡的订单
     */
    public Observable<FetcherResponse<DawangkaInfo>> fetchDawangkaInfo() {
        // isInited is read when this method is called, not when the stream is subscribed, so a
        // stream built before init succeeded stays empty.
        return Observable
                .just(isInited())
                .filter(new Func1<Boolean, Boolean>(){
                    @Override
                    public Boolean call(Boolean inited) {
                        return inited;
                    }
                })
                .flatMap(new Func1<Boolean, Observable<OrderCheckResult>>() {

                    @Override
                    public Observable<OrderCheckResult> call(Boolean aBoolean) {
                        // The order check runs inside flatMap, on whichever thread subscribes.
                        IKingCardInterface dualSimManager = KingCardManager.getInstance();

                        return Observable.just(dualSimManager.checkOrderAutoSyn());
                    }

                })
                .filter(new Func1<OrderCheckResult, Boolean>() {

                    @Override
                    public Boolean call(OrderCheckResult orderCheckResult) {
                        // A null order result is dropped, so the stream completes without a
                        // response.
                        return null != orderCheckResult ? true : false;
                    }
                })
                .flatMap(new Func1<OrderCheckResult, Observable<FetcherResponse<DawangkaInfo>>>() {

                    @Override
                    public Observable<FetcherResponse<DawangkaInfo>> call(OrderCheckResult orderCheckResult) {
                        DawangkaInfo dawangkaInfo = new DawangkaInfo();
                        dawangkaInfo.isDawangka = orderCheckResult.isKingCard();
                        FetcherResponse<DawangkaInfo> response = new FetcherResponse<>();
                        // errno carries the SDK's errCode unchanged, next to the isKingCard flag.
                        response.errno = orderCheckResult.errCode;
                        response.data = dawangkaInfo;
                        return Observable.just(response);
                    }
                });
    }

    public boolean isInited() {
        return inited;
    }
}
