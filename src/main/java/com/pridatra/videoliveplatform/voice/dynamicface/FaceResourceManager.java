package com.pridatra.videoliveplatform.voice.dynamicface;

import android.content.Context;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.config2.ConfigStore;
import com.pridatra.videoliveplatform.preload.ZipPackageDownloader;
import com.pridatra.videoliveplatform.voice.data.entity.bean.EmoticonPack;
import com.pridatra.videoliveplatform.voice.data.remote.fetcher.VoiceSignFetcher;

import java.util.concurrent.TimeUnit;

import rx.g.b_2;
import rx.h;

import tv.panda.core.data.repository.DataItem;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.GsonUtils;
import tv.panda.videoliveplatform.AppServices;

/**
 * 资源加载管理类
 */

public class FaceResourceManager {

    /**
     * All state is static. init must run before publishCurrentSign or preloadFace, because
     * appServices is null until then.
     */
    private static b_2 subscriptions = new b_2();
    private static VoiceSignFetcher voiceSignFetcher;
    private static AppServices appServices;

    private static rx.f.b_2<String> signSubject = rx.f.b_2.h();

    public static void init(Context context) {
        appServices = (AppServices) context.getApplicationContext();
        voiceSignFetcher = new VoiceSignFetcher(appServices);

        observeSignUpdates();
    }

    /**
     * 监听sign的更新
     */
    private static void observeSignUpdates() {
        // Each published sign goes to fetchDynamicFaceConf. The result is handled by the two
        // callbacks below.
        subscriptions.a(signSubject.c(4, TimeUnit.SECONDS).d(new rx.a.f<String, rx.b_2<DataItem<EmoticonPack>>>() {
            @Override
            public rx.b_2<DataItem<EmoticonPack>> call(String sign) {
                return voiceSignFetcher.fetchDynamicFaceConf(sign).b(rx.e.a_2.c());
            }
        }).a(new rx.a.b_2<DataItem<EmoticonPack>>() {
            @Override
            public void call(DataItem<EmoticonPack> dynamicFaceConfDataItem) {
                EmoticonPack conf = dynamicFaceConfDataItem.data;
                try {
                    // A missing or empty server config falls back to the JSON saved earlier. A
                    // non-empty one is saved together with its sign.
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

                // Store and parse failures are ignored, and the download still runs with whatever
                // conf holds, possibly null.
                downloadFaces(conf);
            }
        }).a(rx.android.b.a_2.a()).b(new rx.a.b_2<DataItem<EmoticonPack>>() {
            @Override
            public void call(DataItem<EmoticonPack> dynamicFaceConfDataItem) {
                // Reads the item's data again, so a config loaded from local storage above is not
                // preloaded here.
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
     * Creates one ZipPackageDownloader per item, with its cartoon and md5, under
     * "/face_package_name/". A null config does nothing.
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
        // The stored sign is written only after a non-empty config arrives.
        String sign = ConfigStore.getVoiceChatDynamicFaceConfSign();
        signSubject.onNext(sign);
    }

    /**
     * 预加载EmoticonPack.EmoticonItem
     */
    public static void preloadFace(final EmoticonPack.EmoticonItem faceInfo) {
        // faceInfo must not be null; it is used both when building the downloader and in the image
        // preload.
        rx.b_2.a(new rx.b_2.a_2<EmoticonPack.EmoticonItem>() {
            @Override
            public void call(h<? super EmoticonPack.EmoticonItem> subscriber) {

                new ZipPackageDownloader(appServices.getApplication(),
                        "/face_package_name/", faceInfo.cartoon, faceInfo.md5);

                subscriber.onNext(faceInfo);
            }
        }).b(rx.e.a_2.c()).a(rx.android.b.a_2.a()).b(new rx.a.b_2<EmoticonPack.EmoticonItem>() {
            @Override
            public void call(EmoticonPack.EmoticonItem dynamicFaceInfo) {
                // Uses the captured faceInfo, which is the same object emitted above.
                for (EmoticonPack.EmoticonResult result : faceInfo.results) {
                    appServices.getImageService().preloadImage(appServices.getApplication(), result.resultUrl, false, null);
                }
            }
        });
    }


}
