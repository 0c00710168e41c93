/*
 * Singleton that starts and stops the local service through KcgHelper and reports the outcome to
 * one IKCGListener on the main thread. startService builds the start parameter from
 * KCGConfig.toString() plus any extra text, creates the helper, and registers a listener: start
 * code 0 sets mIsRun, codes -1 to -6 become error notifications, and the stop callback clears
 * mIsRun. isServiceRun needs both mIsRun and the helper's own readiness. isServiceRun, getVersion,
 * getServicePort, setForeground and stopService all dereference mKcgHelper, so startService must
 * be called first.
 */
package com.ksyun.pp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ksyun.pp.func.KcgHelper;
import com.ksyun.pp.listener.KcgServiceEvent;
import com.ksyun.pp.listener.KcgServiceEventListener;

public class KCGService {

    //服务错误
    public static final int KCG_ERROR_CONFIG_FILE_NOT_FOUND_FAILED = -1;
    public static final int KCG_ERROR_LIBRARY_PULL_FAILED = -2;
    public static final int KCG_ERROR_LIBRARY_LOAD_FAILED = -3;
    public static final int KCG_ERROR_START_FAILED = -4;
    public static final int KCG_ERROR_SERVICE_BIND_FAILED = -5;
    public static final int KCG_ERROR_CORE_RETURN_FAILED = -6;

    public static final int KCG_EVENT_START_SUCCESS = 0;
    public static final int KCG_EVENT_STOP_SUCCESS = 1;

    private static volatile KCGService sInstance;

    /**
     * Volatile so that a value written from a service callback is seen by isServiceRun callers on
     * any thread.
     */
    private volatile boolean mIsRun;
    private KcgHelper  mKcgHelper;
    private Handler mHandler;
    private IKCGListener mListener;

    private  KCGService() {

    }

    public static KCGService getInstance() {
        if (sInstance == null) {
            synchronized (KCGService.class) {
                if (sInstance == null) {
                    sInstance = new KCGService();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only this overload creates mHandler; calling the three-argument form directly on a fresh
     * instance delivers no notifications.
     */
    public void startService(Context context, KCGConfig config) {
        mHandler = new Handler(Looper.getMainLooper());
        startService(context, config, null);
    }

    public void startService(Context context, KCGConfig config, String startExtraParam) {
        String startParam = config.toString();
        // Example: "port=...&log_file=x" with extra "a=b" becomes "port=...&log_file=x&a=b"; a
        // null or empty extra leaves it unchanged.
        startParam = TextUtils.isEmpty(startExtraParam) ? startParam : (startParam + "&" + startExtraParam);

        // The application context is passed, not the caller's context.
        mKcgHelper = KcgHelper.getInstance(context.getApplicationContext(), startParam);
        mKcgHelper.getService().setServiceEventListener(new KcgServiceEventListener() {
            @Override
            public void onServiceStart(int code) {
                // Each failure code maps to the constant of the same value; any other code is
                // ignored and leaves mIsRun unchanged.
                switch (code) {
                    case 0:
                        mIsRun = true;
                        sendSuccess(KCG_EVENT_START_SUCCESS);
                        break;
                    case -1:
                        sendErrorMessage(KCG_ERROR_CONFIG_FILE_NOT_FOUND_FAILED, "读取配置文件出错");
                        break;
                    case -2:
                        sendErrorMessage(KCG_ERROR_LIBRARY_PULL_FAILED, "瘦身版本，第一次下载库出错");
                        break;
                    case -3:
                        sendErrorMessage(KCG_ERROR_LIBRARY_LOAD_FAILED, "加载库出错");
                        break;
                    case -4:
                        sendErrorMessage(KCG_ERROR_START_FAILED, "启动失败");
                        break;
                    case -5:
                        sendErrorMessage(KCG_ERROR_SERVICE_BIND_FAILED, "服务绑定失败");
                        break;
                    case -6:
                        sendErrorMessage(KCG_ERROR_CORE_RETURN_FAILED, "服务错误");
                        break;
                }

            }

            @Override
            public void onServiceStop() {
                mIsRun = false;
                sendSuccess(KCG_EVENT_STOP_SUCCESS);
            }

            @Override
            public void onServiceEvent(KcgServiceEvent event) {
                super.onServiceEvent(event);
            }
        });
        mKcgHelper.getService().startService();
    }

    private void sendErrorMessage(final int code, final String message) {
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

    private void sendSuccess(final int event) {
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

    public void stopService() {
        // The listener is detached before the helper exits; mIsRun is changed only by the listener
        // callbacks, never here.
        mKcgHelper.getService().setServiceEventListener(null);
        KcgHelper.exitInstance();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }

    public boolean isServiceRun() {
        // Both must hold: the helper's service reports ready, and a start-success callback has set
        // mIsRun.
        return mKcgHelper.getService().isServiceReady() && mIsRun;
    }

    public String getVersion() {
        return mKcgHelper.getService().getServiceVersion();
    }

    public long getServicePort() {
        return mKcgHelper.getService().getServicePort();
    }

    public void setForeground(Class<? extends Activity> gotoClass, int resId, String title, String hint) {
        mKcgHelper.getService().setForeground(gotoClass, resId, title, hint);
    }

    public void setKCGListener(IKCGListener listener) {
        mListener = listener;
    }

    /**
     * The next getInstance call builds a new object with no helper, no handler and no listener.
     */
    public static void exitInstance() {
        sInstance = null;
    }
}
