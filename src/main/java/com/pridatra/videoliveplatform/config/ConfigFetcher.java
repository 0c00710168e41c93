/*
 * Applies an image and resource configuration, first from the locally saved JSON after a delay and
 * then from the server whenever a sign string is pushed through confSubject. init stores the
 * context and schedules the local apply after 2000 ms. It then reads the saved sign, wires the Rx
 * pipeline and creates the fetcher. schedulePublish later emits that sign. A successful, non-empty
 * response is saved through ImageConfigStore and applied the same way as the local copy: parsed
 * into ConfDataInfo, then the gift, animation, image and emoticon preloads run. The Handler is
 * created at class load, so its runnables run on the Looper of the thread that first touched this
 * class.
 */
package com.pridatra.videoliveplatform.config;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.config3.ConfDataInfo;
import com.pridatra.videoliveplatform.api.fetcher.StaticSignFetcher;
import com.pridatra.videoliveplatform.config2.ImageConfigStore;
import com.pridatra.videoliveplatform.preload.GiftPackagePreloader;
import com.pridatra.videoliveplatform.preload.ZhuXianImagePreloader;
import com.pridatra.videoliveplatform.emoji.cache.EmoticonCacheManager;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class ConfigFetcher {
    private static Context appContext;
    private static String cachedConf;
    private static StaticSignFetcher confService;
    private static rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private static rx.subjects.PublishSubject<String> confSubject = rx.subjects.PublishSubject.create();

    private static Handler handler = new Handler();
    private static Runnable publishRunnable;
    private static Runnable fetchRunnable;

    public static void init(Context context) {
        appContext = context;
        ImageConfigStore.init(context);
        scheduleFetch(2000);
        cachedConf = ImageConfigStore.getSign();
        // The subscription is built before confService is assigned below. This works because the
        // switchMap function runs only when a sign is published, so schedulePublish must not fire
        // before init returns.
        fetchConfig();
        confService = new StaticSignFetcher((AppServices)appContext.getApplicationContext());
    }

    /**
     * removeCallbacksAndMessages(null) already clears every pending post on this handler,
     * including both runnables.
     */
    public static void cancelPending() {
        handler.removeCallbacks(publishRunnable);
        handler.removeCallbacks(fetchRunnable);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * One runnable instance is reused so cancelPending can remove it. Calling this twice before it
     * runs posts it twice.
     */
    public static void scheduleFetch(long delayTimeMilliSec) {
        if(fetchRunnable == null){
            fetchRunnable = new Runnable() {
                @Override
                public void run() {
                    applyConfig(ImageConfigStore.getJson());
                }
            };
        }

        handler.postDelayed(fetchRunnable, delayTimeMilliSec);

    }

    public static void schedulePublish(long delayTimeMilliSec) {
        if(publishRunnable == null){
            publishRunnable = new Runnable() {
                @Override
                public void run() {
                    publishCached();
                }
            };
        }

        handler.postDelayed(publishRunnable, delayTimeMilliSec);
    }

    private static void fetchConfig() {
        // switchMap drops any in-flight request when a newer sign arrives. Errors are turned into
        // an empty stream, so the outer subscription never terminates and later signs are still
        // fetched.
        subscriptions.add(confSubject.switchMap(new rx.functions.Func1<String, rx.Observable<FetcherResponse<JsonElement>>>() {
            @Override
            public rx.Observable<FetcherResponse<JsonElement>> call(final String curSign) {
                return confService.fetchSign(curSign).subscribeOn(rx.schedulers.Schedulers.io())
                        .onErrorResumeNext(rx.Observable.<FetcherResponse<JsonElement>>empty());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<FetcherResponse<JsonElement>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(FetcherResponse<JsonElement> dataFetcherResponse) {
                // Only errno 0 with data is accepted. An empty result or an empty JSON array is
                // ignored, so the saved copy is not overwritten with nothing.
                if (dataFetcherResponse.data != null && dataFetcherResponse.errno == 0) {
                    String strResultValue = dataFetcherResponse.data.toString();
                    if (strResultValue.isEmpty() || strResultValue.equals("[]")) {
                        // 响应为空
                        return;
                    }
                    // Saving before applying lets the next launch's delayed local apply use this
                    // response.
                    ImageConfigStore.setJson(strResultValue);
                    applyConfig(strResultValue);
                }
            }
        }));
    }

    private static void applyConfig(String jsonStr) {
        if(!TextUtils.isEmpty(jsonStr)){
            try {
                // getBytes and InputStreamReader both use the platform default charset, so the
                // text round-trips.
                JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(jsonStr.getBytes())));
                ConfDataInfo checkImageConfData = new ConfDataInfo();
                // The preloads run only after read returns. Any Throwable in parsing or preloading
                // is printed and swallowed, and the remaining preloads are skipped.
                checkImageConfData.read(reader);
                GiftPackagePreloader.preloadAllGiftImages(appContext);
                GiftPackagePreloader.preloadInRoomAnimations(appContext);
                ZhuXianImagePreloader.preload(appContext);
                EmoticonCacheManager.initCache(appContext);
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * Emits the sign read in init; this is null if init has not run.
     */
    private static void publishCached() {
        confSubject.onNext(cachedConf);
    }
}
