/*
 * Loads a batch of ad images with Glide and hands them to the view in their listed order once
 * every load has finished. loadCorpAd gates batches with the loading flag. The adDataSubject
 * pipeline resets the shared per-batch state and emits each URL. Each Glide callback stores its
 * bitmap and emits on loadedSubject, and the second pipeline counts those emissions; at the last
 * one it shows the bitmaps and clears the flag. bindSubscriptions must have run before loadCorpAd,
 * otherwise the batch is lost and loading stays set.
 */
package com.pridatra.videoliveplatform.room.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.pridatra.videoliveplatform.model.room.CorpAdData;
import com.pridatra.videoliveplatform.room.contract.CorpAdContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CorpAdPresenter extends CorpAdContract.CorpAdPresenter {

    /**
     * Carries one accepted batch into the loading pipeline.
     */
    private rx.subjects.PublishSubject<CorpAdData> adDataSubject = rx.subjects.PublishSubject.create();

    /**
     * One emission per finished image: true on success, false on failure.
     */
    private rx.subjects.PublishSubject<Boolean> loadedSubject = rx.subjects.PublishSubject.create();

    /**
     * Maps each image URL to its slot in bitmaps, so results that finish out of order land in the
     * right place.
     */
    private Map<String, Integer> urlIndexMap;
    // loading
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Image count of the current batch; the batch completes when loadedCount reaches it.
     */
    private int imageCount = 0;
    private AtomicInteger loadedCount = new AtomicInteger(0);
    /**
     * One slot per image, pre-filled with null. Slots whose load fails stay null in the list
     * shown.
     */
    private List<Bitmap> bitmaps = null;

    private Context context;

    public CorpAdPresenter(Context ctx) {
        context = ctx;
    }

    /**
     * 加载图片
     */
    @Override
    public void loadCorpAd(CorpAdData corpAdData) {
        // While a batch is loading, new calls are ignored rather than queued. Null or empty data
        // returns before the flag is set, so it never blocks later batches.
        if (!loading.get()) {
            if (corpAdData == null || corpAdData.img == null || corpAdData.img.size() == 0) {
                return;
            }
            loading.set(true);
            adDataSubject.onNext(corpAdData);
        }
    }


    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        cs.add(adDataSubject.filter(new rx.functions.Func1<CorpAdData, Boolean>() {
            @Override
            public Boolean call(CorpAdData corpAdData) {
                return corpAdData != null && corpAdData.img != null && corpAdData.img.size() != 0;
            }
        }).switchMap(new rx.functions.Func1<CorpAdData, rx.Observable<String>>() {
            @Override
            public rx.Observable<String> call(CorpAdData corpAdData) {
                // Resets the counters, index map and bitmap slots for the new batch before any URL
                // is emitted.
                imageCount = corpAdData.img.size();
                loadedCount.set(0);
                if (urlIndexMap != null) {
                    urlIndexMap.clear();
                }
                urlIndexMap = new HashMap<>();
                if (bitmaps != null) {
                    bitmaps.clear();
                }
                bitmaps = new ArrayList<>(imageCount);
                // Example: [a, b, c] gives a→0, b→1, c→2 and bitmaps [null, null, null]. A URL
                // listed twice keeps only its last index, so both loads write that slot and the
                // earlier slot stays null.
                for (int i = 0; i < imageCount; i++) {
                    urlIndexMap.put(corpAdData.img.get(i), i);
                    bitmaps.add(null);
                }
                return rx.Observable.from(corpAdData.img);
            }
        }).subscribe(new rx.Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                loadImage(s);
            }

            public void loadImage(final String url) {
                com.bumptech.glide.Glide.with(context).load(url)
                        .asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        storeBitmap(bitmap, glideAnimation);
                    }

                    public void storeBitmap(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        // The slot is found by URL, so a bitmap lands in its listed position
                        // whatever order the loads finish in.
                        int pos = urlIndexMap.get(url);
                        if (pos >= 0 && pos < bitmaps.size()) {
                            bitmaps.set(pos, resource);
                        }
                        // Emitted after storing, so the counter sees only filled slots.
                        loadedSubject.onNext(true);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // A failure still counts toward the total, so one bad URL does not stall
                        // the batch.
                        loadedSubject.onNext(false);
                    }
                });
            }
        }));

        cs.add(loadedSubject.subscribe(new rx.Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                onImageLoaded(aBoolean);
            }

            public void onImageLoaded(Boolean aBoolean) {
                // Example: three images where the second fails give counts 1, 2, 3. At 3 the view
                // gets [bmp, null, bmp]. Success and failure count alike, since the Boolean is
                // never inspected.
                int loaded = loadedCount.incrementAndGet();
                if (loaded == imageCount) {
                    if (isViewAttached()) {
                        getView().showAdImages(bitmaps);
                    }
                    // Cleared even with no view attached, so the next loadCorpAd call is accepted.
                    loading.set(false);
                }
            }
        }));
    }
}
