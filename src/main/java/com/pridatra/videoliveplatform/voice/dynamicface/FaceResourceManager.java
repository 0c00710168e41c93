/*
 * Keeps the voice-chat dynamic face pack current and pre-fetches its files. init must run first:
 * it stores the application's AppServices, builds the fetcher and subscribes a pipeline to
 * signSubject. publishCurrentSign then pushes the stored sign into that pipeline. The pipeline
 * waits four seconds and fetches the pack on the io scheduler. It saves the pack to ConfigStore,
 * or restores it from there, and starts zip downloads. On the main thread it preloads the result
 * images. preloadFace does the download and image preload for a single item outside this pipeline,
 * and all state is static.
 */
package com.pridatra.videoliveplatform.voice.dynamicface;

import android.content.Context;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.config2.ConfigStore;
import com.pridatra.videoliveplatform.preload.ZipPackageDownloader;
import com.pridatra.videoliveplatform.voice.data.entity.bean.EmoticonPack;
import com.pridatra.videoliveplatform.voice.data.remote.fetcher.VoiceSignFetcher;

import java.util.concurrent.TimeUnit;

import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;

import tv.panda.core.data.repository.DataItem;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.GsonUtils;
import tv.panda.videoliveplatform.AppServices;

/**
 * 资源加载管理类
 */

public class FaceResourceManager {

    /**
     * Holds the subscription made by observeSignUpdates.
     */
    private static CompositeSubscription subscriptions = new CompositeSubscription();
    private static VoiceSignFetcher voiceSignFetcher;
    private static AppServices appServices;

    /**
     * A PublishSubject does not replay, so a sign published before init subscribes is dropped.
     */
    private static rx.subjects.PublishSubject<String> signSubject = rx.subjects.PublishSubject.create();

    /**
     * The application context must be an AppServices. Each call adds another subscription to the
     * same subject, so calling it again would make each sign fetch more than once.
     */
    public static void init(Context context) {
        appServices = (AppServices) context.getApplicationContext();
        voiceSignFetcher = new VoiceSignFetcher(appServices);

        observeSignUpdates();
    }

    /**
     * 监听sign的更新
     */
    private static void observeSignUpdates() {
        // Each sign is delayed four seconds before its fetch. flatMap merges the fetches, so signs
        // sent close together each run their own request.
        subscriptions.add(signSubject.delay(4, TimeUnit.SECONDS).flatMap(new rx.functions.Func1<String, rx.Observable<DataItem<EmoticonPack>>>() {
            @Override
            public rx.Observable<DataItem<EmoticonPack>> call(String sign) {
                return voiceSignFetcher.fetchItem(sign).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).doOnNext(new rx.functions.Action1<DataItem<EmoticonPack>>() {
            @Override
            public void call(DataItem<EmoticonPack> dynamicFaceConfDataItem) {
                EmoticonPack conf = dynamicFaceConfDataItem.data;
                try {
                    // An empty or missing pack falls back to the JSON stored earlier. A non-empty
                    // one is saved with its sign, so the next publishCurrentSign sends that sign.
                    // Any Throwable here is caught, and downloadFaces still runs with whatever
                    // conf holds.
                    if (conf == null || conf.items.isEmpty()) {
                        // 从本地数据加载
                        String data = ConfigStore.getVoiceChatDynamicFaceConfData();
                        if (!TextUtils.isEmpty(data)) {
                            conf = GsonUtils.fromJson(data, EmoticonPack.class);
                        }
                    } else {
                        // 本地保存数据
                        ConfigStore.setVoiceChatDynamicFaceConfSign(conf.sign);
                        String data = GsonUtils.toJson(conf);
                        ConfigStore.setVoiceChatDynamicFaceConfData(data);
                    }
                } catch (Throwable e) {
                }

                downloadFaces(conf);
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<DataItem<EmoticonPack>>() {
            @Override
            public void call(DataItem<EmoticonPack> dynamicFaceConfDataItem) {
                // This reads the fetched data again, not the conf chosen above. A pack restored
                // from ConfigStore gets zip downloads but no image preload here.
                EmoticonPack conf = dynamicFaceConfDataItem.data;
                if (conf != null) {
                    for (EmoticonPack.EmoticonItem faceInfo : conf.items) {
                        for (EmoticonPack.EmoticonResult result : faceInfo.results) {
                            ImageHelper.loadContextImage(appServices.getApplication(), null, 0, result.resultUrl, false);
                        }

                    }
                }
            }
        }));
    }

    /**
     * Does nothing for a null pack. Otherwise it builds one ZipPackageDownloader per item, with
     * the item's cartoon and md5, under the same "/face_package_name/" directory.
     */
    private static void downloadFaces(EmoticonPack dynamicFaceConf) {
        if (dynamicFaceConf != null) {
            for (EmoticonPack.EmoticonItem faceInfo : dynamicFaceConf.items) {
                new ZipPackageDownloader(appServices.getApplication(),
                        "/face_package_name/", faceInfo.cartoon, faceInfo.md5);
            }
        }
    }

    /**
     * 发布sign变更的消息
     */
    public static void publishCurrentSign() {
        // The stored sign is the one saved by the last fetch that returned a non-empty pack.
        String sign = ConfigStore.getVoiceChatDynamicFaceConfSign();
        signSubject.onNext(sign);
    }

    /**
     * 预加载EmoticonPack.EmoticonItem
     */
    public static void preloadFace(final EmoticonPack.EmoticonItem faceInfo) {
        // Emits the item once, without onCompleted, after building its downloader on the io
        // scheduler. The result URLs are then preloaded through the image service on the main
        // thread.
        rx.Observable.create(new rx.Observable.OnSubscribe<EmoticonPack.EmoticonItem>() {
            @Override
            public void call(Subscriber<? super EmoticonPack.EmoticonItem> subscriber) {

                new ZipPackageDownloader(appServices.getApplication(),
                        "/face_package_name/", faceInfo.cartoon, faceInfo.md5);

                subscriber.onNext(faceInfo);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<EmoticonPack.EmoticonItem>() {
            @Override
            public void call(EmoticonPack.EmoticonItem dynamicFaceInfo) {
                for (EmoticonPack.EmoticonResult result : faceInfo.results) {
                    appServices.getImageService().preloadImage(appServices.getApplication(), result.resultUrl, false, null);
                }
            }
        });
    }


}
