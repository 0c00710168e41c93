package tv.panda.videoliveplatform.api;

import android.graphics.Bitmap;

import tv.panda.videoliveplatform.callback.RequestCallback;

/**
 * The bitmap methods report their result as a boolean, while share reports through
 * RequestCallback. The three install checks each cover one app.
 */
public interface ShareService {
    void share(boolean showAll, String data, String content, String url, RequestCallback callback);

    boolean shareBitmap(String id, String data, String content, Bitmap bitmap);

    boolean saveBitmap(String id, String path, Bitmap bitmap);

    boolean saveBitmapWithTitle(String path, String title, String content, Bitmap bitmap);

    boolean isWeixinInstalled();

    boolean isQqInstalled();

    boolean isWeiboInstalled();
}
