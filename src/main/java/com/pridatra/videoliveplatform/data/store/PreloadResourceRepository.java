/*
 * Keeps downloaded preload resources in step with the server's list. preload zips the last list
 * stored on disk under preload_res_conf with a fresh remote list and cancels local items that the
 * remote list dropped. It then asks PreloadManager for each remote item and stores the remote list
 * for the next comparison. Each finished download is checked against its md5 in cacheResource, and
 * a mismatch cancels it. The work runs on the io scheduler, and errors are printed and swallowed.
 */
package com.pridatra.videoliveplatform.data.store;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.api.fetcher.ItemListFetcher;
import com.pridatra.videoliveplatform.config3.model.ResourceList;
import com.pridatra.videoliveplatform.preload.PreloadManager;
import com.pridatra.videoliveplatform.util.TimeFormatter;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import tv.panda.core.data.cache.ExpiringCache;
import tv.panda.core.data.repository.CacheRepository;
import tv.panda.core.data.repository.DataItem;
import tv.panda.live.server.download.DownloadInfo;
import tv.panda.utils.Md5Utils;
import tv.panda.videoliveplatform.AppServices;

public class PreloadResourceRepository extends CacheRepository<String, ResourceList> {
    /**
     * Supplies the remote ResourceList; preload calls it with a null request.
     */
    private ItemListFetcher fetcher;
    /**
     * Source of the Application passed to PreloadManager.getInstance.
     */
    private AppServices pandaApp;

    public PreloadResourceRepository(AppServices app, ItemListFetcher fetcher, @NonNull SharedPreferences sharedPreferences) {
        // The memory tier gets an expiry argument of MILLIS_PER_MINUTE times zero, which is 0. The
        // disk tier is a PrefsTypedCache whose anonymous TypeToken subclass captures ResourceList
        // as the generic type.
        super(new ExpiringCache<String, ResourceList>(TimeFormatter.MILLIS_PER_MINUTE * 0L),
                new PrefsTypedCache<ResourceList>(sharedPreferences, new TypeToken<ResourceList>() {
                }));
        pandaApp = app;
        this.fetcher = fetcher;
    }

    public void preload() {
        // zip pairs one emission from each source, so nothing past this point runs unless both the
        // disk read and the fetch emit.
        Observable.zip(readDisk("preload_res_conf", false),
                fetcher.fetchItem(null),
                new Func2<DataItem<ResourceList>, DataItem<ResourceList>, DataItem<ResourceList>>() {
                    @Override
                    public DataItem<ResourceList> call(DataItem<ResourceList> appPreloadResourceListDataItemLocal, DataItem<ResourceList> appPreloadResourceListDataItemRemote) {
                        // Cancel locally known resources that the remote list no longer contains.
                        if (appPreloadResourceListDataItemRemote != null && appPreloadResourceListDataItemRemote.data != null && appPreloadResourceListDataItemLocal != null && appPreloadResourceListDataItemLocal.data != null) {
                            // contains relies on ResourceItem equality. For example, local A, B
                            // against remote B, C cancels only A.
                            List<ResourceList.ResourceItem> resourceList = appPreloadResourceListDataItemRemote.data.items;
                            for (ResourceList.ResourceItem item : appPreloadResourceListDataItemLocal.data.items) {
                                if (!resourceList.contains(item)) {
                                    // Each cancel is caught on its own, so one failure does not
                                    // stop the loop.
                                    try {
                                        PreloadManager.getInstance(pandaApp.getApplication()).cancelDownload(item.md5, item.url);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // The remote item flows on even when the local data was missing. It may
                        // itself be null, which the filter below removes.
                        return appPreloadResourceListDataItemRemote;
                    }
                })
                .subscribeOn(Schedulers.io())
                .filter(new Func1<DataItem<ResourceList>, Boolean>() {
                    @Override
                    public Boolean call(DataItem<ResourceList> appPreloadResourceListDataItem) {
                        return appPreloadResourceListDataItem != null && appPreloadResourceListDataItem.data != null;
                    }
                })
                .doOnNext(new Action1<DataItem<ResourceList>>() {
                    @Override
                    public void call(DataItem<ResourceList> appPreloadResourceListDataItem) {
                        for (ResourceList.ResourceItem item : appPreloadResourceListDataItem.data.items) {
                            try {
                                // getOrDownload receives the md5 and url. The listener forwards a
                                // finished download to cacheResource for verification.
                                PreloadManager.getInstance(pandaApp.getApplication()).getOrDownload(item.md5, item.url, new PreloadManager.PreloadListener() {
                                    @Override
                                    public void onDownloaded(String md5,String url, DownloadInfo downloadInfo) {
                                        cacheResource(md5, url, downloadInfo);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The list is saved only after every download has been requested, and it
                        // becomes the local side of the next preload.
                        put("preload_res_conf", appPreloadResourceListDataItem.data);
                    }
                })
                .onErrorReturn(new Func1<Throwable, DataItem<ResourceList>>() {
                    // Turning any error into a null emission lets the bare subscribe below end
                    // normally. In RxJava 1, an unhandled error there would throw
                    // OnErrorNotImplementedException.
                    @Override
                    public DataItem<ResourceList> call(Throwable throwable) {
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                        return null;
                    }
                })
                .subscribe();
    }

    // Drops a downloaded resource whose file does not match the expected md5.
    private void cacheResource(final String md5,final String url, final DownloadInfo downloadInfo) {
        // Runs the check on the io scheduler rather than on the thread that delivered the download
        // callback.
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // A null DownloadInfo or an empty path skips the check and leaves the resource
                // untouched.
                if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getFilePath())) {
                    if (!Md5Utils.checkMd5(md5, new File(downloadInfo.getFilePath()))) {
                        PreloadManager.getInstance(pandaApp.getApplication()).cancelDownload(md5,url);
                    }
                }
                // Completion is signalled on every path that does not throw. A thrown exception
                // reaches onErrorReturn instead.
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .onErrorReturn(new Func1<Throwable, Void>() {
                    @Override
                    public Void call(Throwable throwable) {
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                        return null;
                    }
                })
                .subscribe();
    }
}
