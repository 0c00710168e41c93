/*
 * Abstract base for one playback session. getPlayUrl registers a channel-event listener on the
 * shared service, converts the original URL to an internal one held in mKcgUrl, and lets the
 * subclass build the final play URL from it. The statistics getters and setSecurityUrl all act on
 * that mKcgUrl, and each goes through check() first. Channel event codes are mapped to the public
 * KCG_EVENT_ and KCG_ERROR_ constants and posted to the listener on the main thread. stop() clears
 * mKcgUrl and the handler, so afterwards the getters return defaults and notifications are dropped
 * until getPlayUrl is called again.
 */
package com.ksyun.pp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ksyun.pp.func.KcgHelper;
import com.ksyun.pp.listener.KcgChannelEventListener;
import com.ksyun.pp.listener.KcgServiceEvent;
import com.ksyun.pp.url.SecurityUrl;

public abstract class KCGPlay {

    private static final String TAG = "KCGPlay";

    public static final int KCG_ERROR_P2P_START_FAILED = -12;
    public static final int KCG_ERROR_PARSE_DNS_FAILED = -10;
    public static final int KCG_ERROR_URL_FAILED = -11;
    public static final int KCG_ERROR_STORAGE_FAILED = -13;
    public static final int KCG_ERROR_NO_START_FAILED = -14;

    public static final int KCG_EVENT_VIDEO_PLAYED = 10;
    public static final int KCG_EVENT_VIDEO_PAUSED = 11;
    public static final int KCG_EVENT_VIDEO_STOP = 12;
    public static final int KCG_EVENT_VIDEO_URL_NEED_AUTH = 13;
    public static final int KCG_EVENT_P2P_CHANNEL_START_SUCCESS = 14;
    public static final int KCG_EVENT_P2P_CONNECT_NODE = 15;

    /**
     * Created in getPlayUrl and set back to null in stop; while it is null, sendErrorMessage and
     * sendSuccess deliver nothing.
     */
    protected Handler mHandler;
    protected KcgHelper mKcgHelper;
    protected String mKcgUrl;
    private IKCGListener mListener;

    /**
     * The handler is created before the service test so that the "not started" error can still be
     * posted; in that case the original URL is returned unchanged.
     */
    public String getPlayUrl(String originUrl) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        if (!KCGService.getInstance().isServiceRun()) {
            sendErrorMessage(KCG_ERROR_NO_START_FAILED,"服务还没有启动");
            return originUrl;
        }
        mKcgHelper = KcgHelper.getInstance();
        mKcgHelper.getService().setChannelEventListener(mChannelEventListener);
        // Must be set before loadPlayUrl runs, because subclasses build the play URL from mKcgUrl.
        mKcgUrl = mKcgHelper.getUrlHelper().getKcgUrl(originUrl);
        return loadPlayUrl();
    }

    public void stop() {
        // The stop request goes to the service only while check passes; the local state below is
        // cleared either way.
        if (check()) {
            String playUrl = mKcgHelper.getUrlHelper().getStopUrl(mKcgUrl);
            mKcgHelper.getPlayController().stopPlay(playUrl);
        }
        mKcgUrl = null;
        if (mHandler != null) {
            // Drops any notifications that were posted but not yet run, so none reach the listener
            // after stop.
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }

    /**
     * 最近接收速度
     */
    public long getLastReceiveSpeed() {
        // Returns 0 when check fails; the other getters likewise return 0 or null in that case.
        if (check()) {
            return mKcgHelper.getPlayStateHelper().getStateLastReceiveSpeed(mKcgUrl);
        }
        return 0;
    }

    /**
     * CDN 接收速度
     */
    public long getCDNReceiveSpeed() {
        if (check()) {
            return mKcgHelper.getPlayStateHelper().getStateUrgentReceiveSpeed(mKcgUrl);
        }
        return 0;
    }

    /**
     * 返回p2p运行状态字符串
     */
    public String getKCGStatString() {
        if (check()) {
            return mKcgHelper.getPlayStateHelper().getStatString(mKcgUrl);
        }
        return null;
    }

    /**
     * 客户端已缓冲的视频时长
     */
    public long getVideoBufferDuration() {
        if (check()) {
            return mKcgHelper.getPlayStateHelper().getStateDownloadedDuration(mKcgUrl);
        }
        return 0;
    }

    /**
     * 设置待播放资源的鉴权地址信息
     */
    public void setSecurityUrl(SecurityUrl url) {
        if (check()) {
            mKcgHelper.getUrlHelper().setChannelNewUrl(mKcgUrl, url);
        }
    }

    public void setKCGPlayListener(IKCGListener listener) {
        mListener = listener;
    }

    /**
     * The "not started" error is sent only when mKcgHelper is set. Before getPlayUrl has reached
     * that point both the helper and mKcgUrl are null, so the empty-url test returns false
     * silently.
     */
    protected boolean check() {
        if (!KCGService.getInstance().isServiceRun() && mKcgHelper != null) {
            sendErrorMessage(KCG_ERROR_NO_START_FAILED,"服务还没有启动");
            return false;
        }
        if (TextUtils.isEmpty(mKcgUrl)) {
            Log.e(TAG, "check: ", new NullPointerException("mKcgUrl is null"));
            return false;
        }
        return true;
    }

    protected abstract String loadPlayUrl();

    private KcgChannelEventListener mChannelEventListener = new KcgChannelEventListener() {
        @Override
        public void onChannelEvent(KcgServiceEvent event) {
            int code = event.getEventCode();
            // Integer division selects the whole 114100 to 114199 range; for example, 114123 / 100
            // = 1141 maps to KCG_ERROR_URL_FAILED.
            if (code / 100 == 1141) {
                sendErrorMessage(KCG_ERROR_URL_FAILED,"视频流地址错误");
                return;
            }
            // Codes not listed here are ignored.
            switch (code) {
                case 110001:
                    sendSuccess(KCG_EVENT_VIDEO_URL_NEED_AUTH);
                    break;
                case 111003:
                    sendSuccess(KCG_EVENT_VIDEO_STOP);
                    break;
                case 111004:
                    sendSuccess(KCG_EVENT_VIDEO_PLAYED);
                    break;
                case 111005:
                    sendSuccess(KCG_EVENT_VIDEO_PAUSED);
                    break;
                case 113000:
                    sendSuccess(KCG_EVENT_P2P_CHANNEL_START_SUCCESS);
                    break;
                case 113004:
                    sendSuccess(KCG_EVENT_P2P_CONNECT_NODE);
                    break;
                case 114000:
                    sendErrorMessage(KCG_ERROR_PARSE_DNS_FAILED, "DNS 解析失败");
                    break;
                case 114200:
                    sendErrorMessage(KCG_ERROR_P2P_START_FAILED, "P2P服务启动失败");
                    break;
                case 114500:
                    sendErrorMessage(KCG_ERROR_STORAGE_FAILED, "数据存储失败");
                    break;
            }
        }
    };

    protected void sendErrorMessage(final int code, final String message) {
        // The field is read once, so the null test and the post use the same handler even if stop
        // sets mHandler to null in between. mListener is tested again inside the Runnable because
        // it may change before the post runs.
        final Handler handler = mHandler;
        if (handler == null || mListener == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onError(code, message);
                }
            }
        });
    }

    protected void sendSuccess(final int event) {
        final Handler handler = mHandler;
        if (handler == null || mListener == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onEvent(event);
                }
            }
        });
    }

}
