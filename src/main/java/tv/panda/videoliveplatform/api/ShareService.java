/*
 * Sharing to WeChat, QQ and Weibo. An implementation supplies the ShareManager methods plus
 * isQqInstalled and isWeiboInstalled, and every default forwards to one of them. Several defaults
 * keep the argument order but change what each argument means, so a change should be checked
 * against the target call's parameter names, not the default's.
 */
package tv.panda.videoliveplatform.api;

import android.graphics.Bitmap;

import tv.panda.videoliveplatform.callback.RequestCallback;

public interface ShareService {
    default void share(boolean showAll, String data, String content, String url, RequestCallback callback) {
        // Arguments pass by position: showAll becomes isShareZone, data becomes msg, content
        // becomes url and url becomes bitmapUrl.
        shareToQq(showAll, data, content, url, callback);
    }

    default boolean shareBitmap(String id, String data, String content, Bitmap bitmap) {
        // id goes in as the title, data as msg and content as url, for a WeChat friend share.
        return shareToWeixinFriend(id, data, content, bitmap);
    }

    default boolean saveBitmap(String id, String path, Bitmap bitmap) {
        // Forwards to shareToWeibo with id as msg and path as url.
        return shareToWeibo(id, path, bitmap);
    }

    default boolean saveBitmapWithTitle(String path, String title, String content, Bitmap bitmap) {
        // Posts to the WeChat timeline with path as the title, title as msg and content as url.
        return shareToWeixinTimeline(path, title, content, bitmap);
    }

    default boolean isWeixinInstalled() {
        // isWeixinInstalled, isWechatInstalled and isAppInstalled all return isWeChatInstalled.
        return isWeChatInstalled();
    }

    boolean isQqInstalled();

    boolean isWeiboInstalled();

    // What ShareManager implements.

    boolean isWeChatInstalled();

    boolean shareToWeixinFriend(String title, String msg, String url, Bitmap bitmap);

    boolean shareToWeixinTimeline(String title, String msg, String url, Bitmap bitmap);

    void shareToQq(boolean isShareZone, String msg, String url, String bitmapUrl, RequestCallback requestCallback);

    void shareToQqWithTitle(boolean isShareZone, String title, String msg, String url, String bitmapUrl, RequestCallback requestCallback);

    boolean shareToWeibo(String msg, String url, Bitmap bitmap);

    // The same calls under the names the callers use.

    default boolean isWechatInstalled() {
        return isWeChatInstalled();
    }

    default boolean isAppInstalled() {
        // Reports on WeChat only.
        return isWeChatInstalled();
    }

    default boolean isQQInstalled() {
        return isQqInstalled();
    }

    default boolean shareToWechat(String title, String msg, String url, Bitmap bitmap) {
        return shareToWeixinFriend(title, msg, url, bitmap);
    }

    default boolean shareToWeixin(String title, String msg, String url, Bitmap bitmap) {
        return shareToWeixinFriend(title, msg, url, bitmap);
    }

    default boolean shareWeixinFriend(String title, String msg, String url, Bitmap bitmap) {
        return shareToWeixinFriend(title, msg, url, bitmap);
    }

    default boolean shareToWechatMoments(String title, String msg, String url, Bitmap bitmap) {
        return shareToWeixinTimeline(title, msg, url, bitmap);
    }

    default boolean shareToWeixinCircle(String title, String msg, String url, Bitmap bitmap) {
        return shareToWeixinTimeline(title, msg, url, bitmap);
    }

    default boolean shareWeixinCircle(String title, String msg, String url, Bitmap bitmap) {
        return shareToWeixinTimeline(title, msg, url, bitmap);
    }

    default boolean shareWeibo(String msg, String url, Bitmap bitmap) {
        return shareToWeibo(msg, url, bitmap);
    }

    default void shareToQQ(boolean isShareZone, String msg, String url, String bitmapUrl, RequestCallback requestCallback) {
        // The five-argument shareToQQ shares without a title, and the six-argument one below adds
        // a title through shareToQqWithTitle.
        shareToQq(isShareZone, msg, url, bitmapUrl, requestCallback);
    }

    default void shareToQQ(boolean isShareZone, String title, String msg, String url, String bitmapUrl, RequestCallback requestCallback) {
        shareToQqWithTitle(isShareZone, title, msg, url, bitmapUrl, requestCallback);
    }

    default boolean share(String msg, String url, Bitmap bitmap) {
        // This three-argument share goes to Weibo, while the five-argument share goes to QQ.
        return shareToWeibo(msg, url, bitmap);
    }

    default void shareQQ(boolean isShareZone, String msg, String url, String bitmapUrl, RequestCallback requestCallback) {
        shareToQq(isShareZone, msg, url, bitmapUrl, requestCallback);
    }
}
