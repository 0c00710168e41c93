package com.pridatra.videoliveplatform.group.upload;

import android.os.Handler;
import android.os.Looper;

import com.pridatra.videoliveplatform.group.data.http.request.FileUploadRequest;
import com.pridatra.videoliveplatform.group.data.http.request.UploadRequest;
import com.pridatra.videoliveplatform.group.data.http.repository.UploadImageFetcher;
import com.pridatra.videoliveplatform.group.data.http.repository.UploadVideoFetcher;
import com.pridatra.videoliveplatform.group.data.http.response.UploadImageResponse;
import com.pridatra.videoliveplatform.group.upload.resource.UploadResource;
import com.pridatra.videoliveplatform.group.upload.resource.VideoResource;
import com.pridatra.videoliveplatform.timeline.data.model.UploadVideoResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import tv.panda.videoliveplatform.AppServices;

/**
 * Uploads the pictures and videos of the publish screens, one subscription per resource (keyed by
 * its cache key) so that an upload can be cancelled.
 */
public class FileUploadManager {
    private static FileUploadManager instance;

    private final AppServices app;
    private final UploadImageFetcher imageFetcher;
    private final UploadVideoFetcher videoFetcher;
    private final Map<String, Subscription> uploads = new HashMap<>();
    private final Map<String, UploadListener> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FileUploadManager(AppServices app) {
        this.app = app;
        this.imageFetcher = new UploadImageFetcher(app.getNetService().getOkHttpClient(app.getApplication()), app.getAccountService());
        this.videoFetcher = new UploadVideoFetcher(app.getNetService().getOkHttpClient(app.getApplication()), app.getAccountService());
    }

    public static synchronized FileUploadManager getInstance(AppServices app) {
        if (instance == null) {
            instance = new FileUploadManager(app);
        }
        return instance;
    }

    public void upload(UploadResource resource, final UploadListener listener) {
        final String key = resource.getCacheKey();
        cancel(key, true);
        final File file = new File(resource.getAbsolutePath());
        final boolean video = resource instanceof VideoResource;
        ProgressRequestBody body = new ProgressRequestBody(file, video ? "video/mp4" : "image/jpeg",
                new ProgressRequestBody.ProgressListener() {
                    @Override
                    public void onProgress(final long written, final long total) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listeners.get(key) == listener) {
                                    listener.onProgress(key, total > 0 ? written * 1f / total : 0f);
                                }
                            }
                        });
                    }
                });
        listeners.put(key, listener);
        listener.onStart(key);
        if (video) {
            String rid = String.valueOf(app.getAccountService().getUserInfo().rid);
            uploads.put(key, videoFetcher.fetch(new FileUploadRequest(app.getAppMetaInfoService().getAppId(), rid, file.getName(), body))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UploadVideoResponse>() {
                        @Override
                        public void onCompleted() {
                            finish(key);
                        }

                        @Override
                        public void onError(Throwable e) {
                            finish(key);
                            listener.onError(key, e);
                        }

                        @Override
                        public void onNext(UploadVideoResponse response) {
                            listener.onVideoUploaded(key, response);
                        }
                    }));
        } else {
            uploads.put(key, imageFetcher.fetch(new UploadRequest(body, 1))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UploadImageResponse>() {
                        @Override
                        public void onCompleted() {
                            finish(key);
                        }

                        @Override
                        public void onError(Throwable e) {
                            finish(key);
                            listener.onError(key, e);
                        }

                        @Override
                        public void onNext(UploadImageResponse response) {
                            listener.onImageUploaded(key, response);
                        }
                    }));
        }
    }

    public void cancelUpload(UploadResource resource) {
        cancel(resource.getCacheKey(), true);
    }

    private void cancel(String key, boolean notify) {
        Subscription running = uploads.remove(key);
        UploadListener listener = listeners.remove(key);
        if (running != null && !running.isUnsubscribed()) {
            running.unsubscribe();
            if (notify && listener != null) {
                listener.onCancelled(key);
            }
        }
    }

    private void finish(String key) {
        uploads.remove(key);
        listeners.remove(key);
    }
}
