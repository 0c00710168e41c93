/*
 * Gathers the data for sharing one live-room link and runs the share, copy-link and screen-capture
 * actions built on it. init stores the title, content, URLs and ids, looks up the account service
 * and starts a background thumbnail load. initShareService must run after init and before any
 * shareTo call, because shareService starts null and releaseShareService clears it again. The two
 * QQ shares report a finished share to the server two seconds after QQ's completion callback, and
 * only for a logged-in user with an xyId. Screen capture uses a player-frame helper below Lollipop
 * and a projection helper from Lollipop on, and the projection path needs the host Activity to
 * pass its results to forwardActivityResult.
 */
package tv.panda.hudong.xingyan.liveroom.support;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;

import javax.inject.Inject;

import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.ShareApi;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.liveroom.util.ProjectionScreenshot;
import tv.panda.hudong.xingyan.liveroom.util.ScreenShotUtil2;
import tv.panda.hudong.xingyan.liveroom.view.ClearScreenLayout;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.ShareService;
import tv.panda.videoliveplatform.model.ErrorInfo;
import tv.panda.videoliveplatform.callback.RequestCallback;

public class SharePresenter {
    private Context context;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the presenter; startScreenCapture uses it to debounce captures.
     */
    private Handler handler = new Handler();
    private String title;
    private String content;
    private String imageUrl;
    private String shareUrl;
    /**
     * Written by the thread that loadThumbnail starts; it stays null until that load finishes and
     * also if the load fails, and shares made meanwhile pass the null bitmap.
     */
    private Bitmap thumbnail;
    private String xyId;
    private String roomId;
    private ShareService shareService;
    /**
     * Filled by init from the application's account service and read by reportShare to check
     * login.
     */
    private PlayerService accountService;
    /**
     * Both helpers are created by their getters on first use and then reused.
     */
    private ScreenShotUtil2 playerHelper;
    private ProjectionScreenshot resultHelper;

    @Inject
    SharePresenter() {
    }

    /**
     * The application context must be an AppServices or the cast throws; context itself must be an
     * Activity for either capture path to start.
     */
    public void init(Context context, String title, String content, String imageUrl, String shareUrl, String xyId, String roomId) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.shareUrl = shareUrl;
        this.xyId = xyId;
        this.roomId = roomId;
        accountService = ((AppServices) context.getApplicationContext()).getAccountService();
        loadThumbnail();
    }


    /**
     * Glide's get() blocks, so the load runs on its own thread; it decodes imageUrl into a 100 by
     * 100 bitmap, and any exception is printed and leaves thumbnail as it was.
     */
    private void loadThumbnail() {
        new Thread() {
            @Override
            public void run() {
                try {
                    thumbnail = Glide.with(context.getApplicationContext()).load(imageUrl).asBitmap().into(100, 100).get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Skips silently when platform or xyId is empty or no logged-in account exists. Sends the
     * current token pair from TokenDataPreferences, and uses the roomId overload only when roomId
     * is non-empty, so a share outside a room is still counted; startSub fires the request without
     * handling its result.
     */
    private void reportShare(String platform) {
        if (!TextUtils.isEmpty(platform) && accountService != null && accountService.isLoggedIn() && !TextUtils.isEmpty(xyId)) {
            String xy_time = TokenDataPreferences.getInstance().getXy_time();
            String xy_token = TokenDataPreferences.getInstance().getXy_token();
            if (TextUtils.isEmpty(roomId)) {
                Api.getService(ShareApi.class).postShare(xy_time, xy_token, xyId, platform).startSub();
            } else {
                Api.getService(ShareApi.class).postShare(xy_time, xy_token, xyId, platform, roomId).startSub();
            }
        }
    }


    /**
     * The WeChat and Weibo shares pass no callback, so none of them reaches reportShare; a missing
     * app only shows a toast.
     */
    public void shareToWechat() {
        if (shareService.isWechatInstalled()) {
            shareService.shareToWechat(title, content, shareUrl, thumbnail);
        } else {
            ToastUtil.show(context, "您没有安装微信客户端");
        }
    }

    public void shareToWechatMoments() {
        if (shareService.isWechatInstalled()) {
            shareService.shareToWechatMoments(title, content, shareUrl, thumbnail);
        } else {
            ToastUtil.show(context, "您没有安装微信客户端");
        }
    }

    public void shareToWeibo() {
        if (shareService.isWeiboInstalled()) {
            // Weibo gets a single text made of title followed by content, with no separator.
            shareService.shareToWeibo(title + content, shareUrl, thumbnail);
        } else {
            ToastUtil.show(context, "您没有安装微博客户端");
        }
    }

    public void shareToQqFriend() {
        if (shareService.isQqInstalled()) {
            // QQ gets imageUrl rather than the bitmap, so it does not depend on the thumbnail
            // load; false here targets a friend, true in shareToQzone targets Qzone.
            shareService.shareToQq(false, title + content, shareUrl, imageUrl, new RequestCallback() {
                @Override
                public void onComplete(Object info) {
                    // The report waits 2000 ms on a new Handler bound to the thread running
                    // onComplete; errors and cancels report nothing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reportShare("qq_friend");
                        }
                    }, 2000);
                }

                @Override
                public void onError(ErrorInfo error) {

                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            ToastUtil.show(context, "您没有安装QQ客户端");
        }
    }

    public void shareToQzone() {
        if (shareService.isQqInstalled()) {
            // Same flow as shareToQqFriend, with the Qzone flag and the "qq_zone" platform name.
            shareService.shareToQq(true, title + content, shareUrl, imageUrl, new RequestCallback() {
                @Override
                public void onComplete(Object info) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reportShare("qq_zone");
                        }
                    }, 2000);
                }

                @Override
                public void onError(ErrorInfo error) {

                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            ToastUtil.show(context, "您没有安装QQ客户端");
        }
    }

    public void startScreenCapture(final View view, final IjkVideoView videoView, final ClearScreenLayout layout, final String savePath, final String shareTitle, final ScreenCaptureCallback callback) {
        // The view stays unclickable until the helper's save, capture or cancel callback fires, or
        // until no capture can start.
        view.setClickable(false);
        // Dropping every pending runnable means only the last of several taps within 200 ms starts
        // a capture.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {


                    // Null when content is null or context is not an Activity; the view is then
                    // clickable again and nothing is captured.
                    ScreenShotUtil2 playerHelper = getPlayerHelper(videoView, layout, savePath, shareTitle);
                    if (playerHelper == null) {
                        view.setClickable(true);
                        return;
                    }
                    playerHelper.setCallback(new ScreenShotUtil2.SaveCallback() {
                        @Override
                        public void onSaved() {
                            view.setClickable(true);
                        }
                    });
                    // Saves to the path from buildSavePath; savePath only reaches the helper's
                    // constructor.
                    playerHelper.capture(ScreenShotUtil2.buildSavePath());

                } else {

                    // Lets the caller prepare the screen before the system capture request; the
                    // pre-Lollipop path never calls it.
                    if (callback != null) {
                        callback.onBeforeCapture();
                    }

                    ProjectionScreenshot resultHelper = getResultHelper(savePath, shareTitle);
                    resultHelper.setCallback(new ProjectionScreenshot.Callback() {
                        @Override
                        public void onCaptured() {
                            view.setClickable(true);
                        }

                        @Override
                        public void onCancelled() {
                            view.setClickable(true);
                        }
                    });
                    // Without an Activity no capture request can be made, so the view is
                    // re-enabled at once.
                    if (context != null && context instanceof Activity) {
                        resultHelper.requestCapture((Activity) context, ScreenShotUtil2.buildSavePath());
                    } else {
                        view.setClickable(true);
                    }
                }
            }
        }, 200);
    }


    /**
     * Uses the passed context rather than the stored one; shareUrl comes from init and is copied
     * as plain text.
     */
    public void copyShareLink(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("xingyan_share_url", shareUrl);
        clipboard.setPrimaryClip(clipData);
        ToastUtil.show(context, "复制链接成功");
    }

    public void initShareService() {
        shareService = ((AppServices) context.getApplicationContext()).getShareService(context);
    }

    public void releaseShareService() {
        shareService = null;
    }

    public ScreenShotUtil2 getPlayerHelper(IjkVideoView videoView, ClearScreenLayout layout, String savePath, String shareTitle) {
        // The first successful call fixes the helper's video view, layout, path and title; later
        // calls return that helper and ignore new arguments.
        if (playerHelper == null && content != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            playerHelper = new ScreenShotUtil2(videoView, activity, layout, savePath, shareTitle);
        }
        return playerHelper;
    }

    public ProjectionScreenshot getResultHelper(String savePath, String panda_Screenshot) {
        if (resultHelper == null) {
            // As with getPlayerHelper, the first call's arguments stay in effect for the
            // presenter's lifetime.
            resultHelper = new ProjectionScreenshot(savePath, panda_Screenshot);
        }
        return resultHelper;
    }

    /**
     * Does nothing until a Lollipop-path capture has created the helper.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultHelper != null) {
            resultHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * onBeforeCapture runs on the handler's thread 200 ms after startScreenCapture, just before
     * the projection helper is fetched and the request is made.
     */
    public interface ScreenCaptureCallback {
        void onBeforeCapture();
    }
}
