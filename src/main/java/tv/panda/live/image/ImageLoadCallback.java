package tv.panda.live.image;

import android.net.Uri;

/**
 * The result of an image fetch, reported on the main thread.
 */
public interface ImageLoadCallback<T> {

    void onSuccess(Uri uri, T result);

    void onFailure(Uri uri, Throwable throwable);

    void onCancel(Uri uri);
}
