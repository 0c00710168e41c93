/*
 * Shares one item (title, content, link, image) to Weixin moments, Weixin friends, Weibo, QQ
 * friends or Qzone through the app's ShareService. For the two QQ paths it also reports the share
 * to the server afterwards. The constructor looks up the share and account services from the
 * application context and starts a background download of the image. The Weixin and Weibo calls
 * therefore send whatever bitmap has arrived by then. Each share method first checks that the
 * target client is installed and otherwise shows a toast.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;

import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.ShareApi;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.ShareService;
import tv.panda.videoliveplatform.callback.RequestCallback;
import tv.panda.videoliveplatform.model.ErrorInfo;

class ShareHelper {
    private Context context;
    private String title;
    private String content;
    private String shareUrl;
    private String imgUrl;
    private Bitmap bitmap;
    private ShareService iShareService;
    private String xid;

    ShareHelper(Context context, String xid, String title, String shareUrl, String imgUrl, String content) {
        this.context = context;
        this.title = title;
        this.shareUrl = shareUrl;
        this.imgUrl = imgUrl;
        this.content = content;
        this.xid = xid;
        // Both lookups cast the application context to AppServices, so the application class must
        // implement it or construction throws ClassCastException.
        iShareService = ((AppServices) context.getApplicationContext()).getShareService(context);
        iAccountService = ((AppServices) context.getApplicationContext()).getAccountService();
        // Started last so that context and imgUrl are already set when the worker thread reads
        // them.
        loadShareImage();
    }

    private PlayerService iAccountService;

    private void loadShareImage() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Blocks the worker thread until the image is fetched and decoded at 100 by
                    // 100 pixels; on any failure the exception is printed and bitmap stays null.
                    bitmap = Glide.with(context.getApplicationContext()).load(imgUrl).asBitmap().into(100, 100).get();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();

    }

    /**
     * 分享朋友圈
     */
    void shareCircle() {
        if (iShareService.isWeixinInstalled()) {
            // Passes the bitmap as it stands at click time, which is null until the background
            // load completes, or if it failed.
            iShareService.shareWeixinCircle(title, content, shareUrl, bitmap);
        } else {
            ToastUtil.show(context, "您没有安装微信客户端");
        }
    }

    /**
     * 分享微信好友
     */
    void shareWeixin() {
        if (iShareService.isWeixinInstalled()) {
            iShareService.shareWeixinFriend(title, content, shareUrl, bitmap);
        } else {
            ToastUtil.show(context, "您没有安装微信客户端");
        }

    }

    /**
     * 分享微博
     */
    void shareWeibo() {
        if (iShareService.isWeiboInstalled()) {
            // Weibo gets title and content joined with no separator as one text.
            iShareService.shareWeibo(title + content, shareUrl, bitmap);
        } else {
            ToastUtil.show(context, "您没有安装微博客户端");
        }
    }

    /**
     * qq好友分享
     */
    void shareQQ() {
        if (iShareService.isQQInstalled()) {
            // The first argument selects the target: false here for a QQ friend, true in
            // shareQzone for Qzone; QQ takes the image URL rather than the downloaded bitmap.
            iShareService.shareQQ(false, title + content, shareUrl, imgUrl, new RequestCallback() {
                @Override
                public void onComplete(Object o) {
                    // The Handler binds to the Looper of the thread running onComplete, and the
                    // server report goes out 2000 ms after completion; errors are only logged and
                    // cancels do nothing, so neither is reported.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestShare("qq_friend");
                        }
                    }, 2000);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    Log.e("share error", "ShareTencentUiError");
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            ToastUtil.show(context, "您没有安装QQ客户端");
        }
    }

    private void requestShare(String platformu_id) {
        // Every condition must hold to send: non-empty platform id and xid, an account service,
        // and a logged-in user; otherwise the call does nothing.
        if (!TextUtils.isEmpty(platformu_id) && iAccountService != null && iAccountService.isLogin() && !TextUtils.isEmpty(xid)) {
            String xy_time = TokenDataPreferences.getInstance().getXy_time();
            String xy_token = TokenDataPreferences.getInstance().getXy_token();
            // The request carries the stored xy_time and xy_token with the xid and the platform
            // id, "qq_friend" or "qq_zone".
            Api.getService(ShareApi.class).postShare(xy_time, xy_token, xid, platformu_id).startSub();
        }
    }

    /**
     * qq空间分享
     */
    void shareQzone() {
        if (iShareService.isQQInstalled()) {
            iShareService.shareQQ(true, title + content, shareUrl, imgUrl, new RequestCallback() {
                @Override
                public void onComplete(Object o) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestShare("qq_zone");
                        }
                    }, 2000);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    Log.e("share error", "ShareTencentUiError");
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            ToastUtil.show(context, "您没有安装QQ客户端");
        }
    }
}
