/*
 * Implements ShareService for sharing to WeChat, QQ and Weibo. Each share first tries a channel
 * class loaded by name through reflection. When that class is missing or throws, a fallback runs:
 * a share dialog for WeChat, a direct Tencent SDK call for QQ, and for Weibo a second reflectively
 * loaded channel, class a, which starts a transfer activity. Checks for installed apps are passed
 * to ShareAppChecker. The Weibo SDK is registered when the manager is built, and a static flag
 * makes later instances skip that step after one success.
 */
package com.pridatra.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import tv.panda.share.R;
import tv.panda.utils.ShareAppChecker;
import tv.panda.videoliveplatform.callback.RequestCallback;
import tv.panda.videoliveplatform.api.LogService;
import tv.panda.videoliveplatform.api.ShareService;
import tv.panda.videoliveplatform.model.ErrorInfo;
import com.pridatra.share.channel.ShareChannel;
import com.pridatra.share.sharedialog.ShareDialogHelper;

/**
 * 分享管理器
 */
public class ShareManager implements ShareService {

    /**
     * Used for resources, the QQ SDK and every channel call; shareToQqWithTitle casts it to
     * Activity, so the QQ fallback needs an Activity here.
     */
    private Context context;
    /**
     * Passed into every channel call and used to log reflection failures.
     */
    private LogService logService;
    private ShareAppChecker shareChecker;

    /**
     * Static, so one successful registration covers all instances; it becomes true only after
     * WbSdk.install returns without throwing.
     */
    private static boolean sdkInstalled = false;

    /**
     * Builds the app checker from the same context, then registers the Weibo SDK unless an earlier
     * instance already did.
     */
    public ShareManager(Context context, LogService logService) {
        this.context = context;
        this.logService = logService;
        this.shareChecker = new ShareAppChecker(context);
        installSdk(context);
    }

    /**
     * Can be called repeatedly: it returns at once when the SDK is already installed or the
     * context is null. A failing install is swallowed and leaves the flag false, so the next call
     * tries again.
     */
    public static void installSdk(Context context) {
        if (!sdkInstalled && context != null) {
            //注册微博分享
            try {
                // The AuthInfo is built from the app key, the redirect URL and one comma-joined
                // scope string.
                WbSdk.install(context, new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                                "email,direct_messages_read,direct_messages_write," +
                                        "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                                        "follow_app_official_microblog," + "invitation_write"
                ));
                sdkInstalled = true;
            } catch (Throwable e) {
                //do nothing
            }
        }
    }

    /**
     * Delegates to the ShareAppChecker built in the constructor; the QQ and Weibo checks below do
     * the same.
     */
    @Override
    public boolean isWeChatInstalled() {
        return shareChecker.isWeChatInstalled();
    }

    @Override
    public boolean isQqInstalled() {
        return shareChecker.isQqInstalled();
    }

    @Override
    public boolean isWeiboInstalled() {
        return shareChecker.isWeiboInstalled();
    }

    @Override
    public boolean shareToWeixinFriend(String title, String msg, String url, Bitmap bitmap) {
        // A null bitmap is replaced with the share_icon resource, so both paths below get an
        // image.
        bitmap = withDefaultIcon(bitmap);
        // Short-circuits, so the dialog opens only when the reflective channel fails, and its
        // result is returned instead. The friend share passes 0 as the last argument, while the
        // timeline share passes 1.
        return dispatchWeixinFriend(title, msg, url, bitmap) || ShareDialogHelper.showShareDialog(context, title, msg, url, bitmap, 0);
    }

    @Override
    public boolean shareToWeixinTimeline(String title, String msg, String url, Bitmap bitmap) {
        bitmap = withDefaultIcon(bitmap);
        return dispatchWeixinTimeline(title, msg, url, bitmap) || ShareDialogHelper.showShareDialog(context, title, msg, url, bitmap, 1);
    }

    @Override
    public void shareToQq(boolean is_share_zone, String msg, String url, String bitmap_url, RequestCallback requestCallback) {
        // The empty title makes shareToQqWithTitle use the title_activity_main_fragment string.
        shareToQqWithTitle(is_share_zone, "", msg, url, bitmap_url, requestCallback);
    }

    @Override
    public boolean shareToWeibo(String msg, String url, Bitmap bitmap) {
        // Passes the manager's own context, unlike shareLocalImage, which passes its Activity
        // argument.
        return shareViaAvailableChannel(context, msg, url, bitmap);
    }

    /**
     * The Activity parameter shadows the context field, and it is what the Weibo fallback channel
     * receives.
     */
    public boolean shareLocalImage(Activity context, String localImage) {
        // decodeFile gives null for a missing or undecodable file, which ends the share with false
        // before any channel is tried.
        Bitmap bitmap = BitmapFactory.decodeFile(localImage);
        if (bitmap == null)
            return false;

        // The empty message and URL mean only the image is shared.
        return shareViaAvailableChannel(context, "", "", bitmap);
    }

    /**
     * The SDK path runs only when the reflective channel fails. Results arrive asynchronously
     * through requestCallback; when the reflective channel succeeds, requestCallback is never
     * invoked.
     */
    public void shareToQqWithTitle(boolean is_share_zone, String title, String msg, String url, String bitmap_url, RequestCallback requestCallback) {
        if (!dispatchQq(is_share_zone, msg, url, bitmap_url)) {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            // A null or empty title falls back to the title_activity_main_fragment string.
            params.putString("title", TextUtils.isEmpty(title) ? context.getResources().getString(R.string.title_activity_main_fragment) : title);
            params.putString("summary", msg);
            // The optional keys are added only when non-empty, so blank values never reach the
            // bundle.
            if (!TextUtils.isEmpty(url)) {
                params.putString("targetUrl", url);
            }
            if (!TextUtils.isEmpty(bitmap_url)) {
                params.putString("imageUrl", bitmap_url);
            }
            // cflag is 1 for a zone share and 2 otherwise.
            params.putInt("cflag", is_share_zone ? 1 : 2);
            // A new Tencent instance is created for each share from the application context, while
            // the share itself runs from the context cast to Activity.
            Tencent tecent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
            tecent.shareToQQ((Activity) context, params, createQqListener(requestCallback));
        }
    }

    // Tries the dynamically loaded channel first, then the built-in Weibo channel
    private boolean shareViaAvailableChannel(Context context, String msg, String url, Bitmap bitmap) {
        boolean result = dispatchWeibo(msg, url, bitmap);
        if (!result) {
            // Only this fallback uses the context argument; dispatchWeibo always uses the field.
            result = dispatchCommonWeibo(msg, url, bitmap, context);
        }
        return result;
    }

    /**
     * Loads LChannelDynHandle by name and builds a fresh instance on each call with its no-arg
     * constructor. It returns true once the channel call returns without throwing, even if the
     * channel's own boolean is false. A missing class is logged and gives false, and so does any
     * other exception. The three dispatch methods below follow the same pattern.
     */
    public boolean dispatchWeixinFriend(String title, String msg, String url, Bitmap bitmap) {
        boolean result = false;
        try {
            Class clazz = Class.forName("com.pridatra.videoliveplatform.LChannelDynHandle");
            ShareChannel shareChannel = (ShareChannel) clazz.newInstance();
            shareChannel.shareWeixinFriend(title, msg, url, bitmap, context, logService);
            result = true;
        } catch (ClassNotFoundException e) {
            logService.info("MainFragmentActivity", e.toString());
            logService.info("MainFragmentActivity", "commonChannel is OK");
        } catch (Exception e1) {
            logService.info("MainFragmentActivity", e1.toString());
        }
        return result;
    }

    public boolean dispatchWeixinTimeline(String title, String msg, String url, Bitmap bitmap) {
        boolean result = false;
        try {
            Class clazz = Class.forName("com.pridatra.videoliveplatform.LChannelDynHandle");
            ShareChannel shareChannel = (ShareChannel) clazz.newInstance();
            shareChannel.shareWeixinTimeline(title, msg, url, bitmap, context, logService);
            result = true;
        } catch (ClassNotFoundException e) {
            logService.info("MainFragmentActivity", e.toString());
            logService.info("MainFragmentActivity", "commonChannel is OK");
        } catch (Exception e1) {
            logService.info("MainFragmentActivity", e1.toString());
        }

        return result;
    }

    /**
     * Protected, unlike its siblings; the image travels as a URL string rather than a Bitmap.
     */
    protected boolean dispatchQq(boolean is_share_zone, String msg, String url, String bitmap_url) {
        boolean result = false;
        try {
            Class clazz = Class.forName("com.pridatra.videoliveplatform.LChannelDynHandle");
            ShareChannel shareChannel = (ShareChannel) clazz.newInstance();
            shareChannel.shareQq(is_share_zone, msg, url, bitmap_url, context, logService);
            result = true;
        } catch (ClassNotFoundException e) {
            logService.info("MainFragmentActivity", e.toString());
            logService.info("MainFragmentActivity", "commonChannel is OK");
        } catch (Exception e1) {
            logService.info("MainFragmentActivity", e1.toString());
        }
        return result;
    }

    /**
     * This is the first step of shareViaAvailableChannel.
     */
    public boolean dispatchWeibo(String msg, String url, Bitmap bitmap) {
        boolean result = false;
        try {
            Class clazz = Class.forName("com.pridatra.videoliveplatform.LChannelDynHandle");
            ShareChannel shareChannel = (ShareChannel) clazz.newInstance();
            shareChannel.shareWeibo(msg, url, bitmap, context, logService);
            result = true;
        } catch (ClassNotFoundException e) {
            logService.info("MainFragmentActivity", e.toString());
            logService.info("MainFragmentActivity", "commonChannel is OK");
        } catch (Exception e1) {
            logService.info("MainFragmentActivity", e1.toString());
        }
        return result;
    }

    /**
     * Returns false without trying when the passed context is null. com.pridatra.share.channel.a is loaded
     * by name, so renaming or moving it breaks this path without a compile error.
     */
    public boolean dispatchCommonWeibo(String msg, String url, Bitmap bitmap, Context context) {
        boolean result = false;
        if (null != context) {
            try {
                Class clazz = Class.forName("com.pridatra.share.channel.a");
                ShareChannel shareChannel = (ShareChannel) clazz.newInstance();
                shareChannel.shareWeibo(msg, url, bitmap, context, logService);
                // Set once shareWeibo returns, even when class a reports false because it found no
                // Activity.
                result = true;
            } catch (ClassNotFoundException e) {
                logService.info("commonweibo", e.toString());
                logService.info("commonweibo", "commonChannel is OK");
            } catch (Exception e1) {
                logService.info("MainFragmentActivity", e1.toString());
            }
        }

        return result;
    }

    @NonNull
    private Bitmap withDefaultIcon(Bitmap bitmap) {
        if (bitmap == null) {
            // The share_icon mipmap is read as a BitmapDrawable and its backing bitmap is reused.
            Drawable dra = context.getResources().getDrawable(R.mipmap.share_icon);
            bitmap = ((BitmapDrawable) dra).getBitmap();
        }
        return bitmap;
    }

    /**
     * Adapts Tencent's IUiListener callbacks to RequestCallback; a null callback turns every event
     * into a no-op.
     */
    public IUiListener createQqListener(RequestCallback requestCallback) {
        return new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (requestCallback != null) {
                    requestCallback.onComplete(o);
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (requestCallback != null) {
                    // Copies the code, message and detail of UiError into ErrorInfo, so callers
                    // never handle Tencent types.
                    ErrorInfo errorInfo = new ErrorInfo(uiError.errorCode, uiError.errorMessage, uiError.errorDetail);
                    requestCallback.onError(errorInfo);
                }
            }

            @Override
            public void onCancel() {
                if (requestCallback != null) {
                    requestCallback.onCancel();
                }
            }
        };
    }
}
