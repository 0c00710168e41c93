/*
 * Connects the platform LoaderManager to an ImageScanCallback. attach must run first: it stores a
 * weak context, the Activity's LoaderManager and the callback. startLoading then starts loader id
 * 1 with this object as its callbacks. Loaded cursors and resets go to the callback only while the
 * context is still reachable. detach destroys loader 1 and drops the callback.
 */
package cn.com.norvarex.common.image.scanner.manager;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import cn.com.norvarex.common.image.scanner.callback.ImageScanCallback;
import cn.com.norvarex.common.image.scanner.loader.ImageLoaders;

public class ImageScanManager implements LoaderManager.LoaderCallbacks {

    private LoaderManager loaderManager;
    private WeakReference<Context> contextRef;
    private ImageScanCallback callback;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        deliverCursor(loader, (Cursor) data);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = contextRef.get();
        // If the context has been collected, null is returned instead of a loader.
        return (context == null) ? null : ImageLoaders.createLoader(context);
    }

    public void deliverCursor(Loader<Cursor> loader, Cursor c) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        // 加载结束，分发结果
        callback.onCursorLoaded(c);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        callback.onReset();
    }

    public void attach(@NonNull Context context, @NonNull ImageScanCallback callback) {
        this.contextRef = new WeakReference<>(context);
        // The cast requires an Activity; any other Context throws ClassCastException here.
        this.loaderManager = ((Activity) context).getLoaderManager();
        this.callback = callback;
    }

    public void detach() {
        // Uses the same id 1 as startLoading, so the loader started there is the one destroyed.
        loaderManager.destroyLoader(1);
        callback = null;
    }

    public void startLoading() {
        // initLoader reuses an existing loader with id 1, otherwise it calls onCreateLoader;
        // attach must run first or loaderManager is null.
        loaderManager.initLoader(1, null, this);
    }
}
