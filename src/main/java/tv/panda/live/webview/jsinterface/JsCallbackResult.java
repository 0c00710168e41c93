/*
 * Object exposed to page JavaScript, one instance per registered name. Query methods answer at
 * once with the strings "true" or "false". Every other method posts a task to the main looper that
 * calls the matching JsListener method with the page's arguments. setListener must run before the
 * page calls anything, because the queries read context and the posted tasks call mListener
 * directly.
 */
package tv.panda.live.webview.jsinterface;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import tv.panda.live.util.NetworkUtil2;

/**
 * js回调处理类
 */
public class JsCallbackResult {

    /**
     * Both fields are filled only by setListener, which InjdectJs calls before adding the object
     * to the WebView.
     */
    private JsListener mListener;
    private Context context;

    /**
     * 设置监听
     * @param context context
     * @param listener 监听
     */
    public void setListener(Context context, JsListener listener) {
        this.context = context;
        mListener = listener;
    }

    /**
     * 是否能够注入
     * @return true or false
     */
    public boolean canInject() {
        // True here; inject consults it, so a subclass can return false to keep itself off the
        // page.
        return true;
    }

    /**
     * 判断当前网络是否连接
     * @return js字符串 true or false
     */
    @JavascriptInterface
    public String isNetConnected() {

        // Answers on the calling bridge thread without posting, since it only reads a value.
        return NetworkUtil2.isConnected(context) ? "true" : "false";
    }

    /**
     *注册成功回调
     */
    @JavascriptInterface
    public void registerSucc(final String text) {

        // Bridge methods run on a WebView background thread, not the UI thread, so the call is
        // posted to the main looper where the listener can touch views; this method returns before
        // the listener runs.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The parameter is final so the posted task can capture it; every action method
                // below follows this same pattern.
                mListener.onRegisterSuccess( text);
            }
        });
    }

    /**
     * 判断当前网络是否是wifi
     * @return true or false
     */
    @JavascriptInterface
    public String isWifi() {

        // Like isNetConnected, answers immediately on the bridge thread with a string result.
        boolean isWifi = NetworkUtil2.isWifi(context);

        return isWifi ? "true" : "false";
    }

    /**
     * 视图跳转至登录
     */
    @JavascriptInterface
    public void intoLoginView() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The page only signals the listener; WebViewWrapper's handler for this call is
                // empty.
                mListener.onLoginView();
            }
        });
    }

    /**
     *视图跳转至您的某个直播间
     */
    @JavascriptInterface
    public void intoLiveHouseView(final String roomid) {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onLiveHouseView( roomid);
            }
        });
    }

    /**
     *视图跳转至您选择的直播间分类
     */
    @JavascriptInterface
    public void intoLiveClassifyView(final String cname, final String ename) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onLiveClassifyView( cname, ename);
            }
        });
    }

    /**
     * 视图跳转至我的信息
     */
    @JavascriptInterface
    public void intoMyInfoMationView() {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onMyInfoView();
            }
        });
    }

    /**
     * 视图跳转至我的任务
     */
    @JavascriptInterface
    public void intoMyTaskView() {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onMyTaskView();
            }
        });
    }

    /**
     *视图跳转至扫码
     */
    @JavascriptInterface
    public void intoScanQRcodeView() {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onScanQRcodeView();
            }
        });
    }

    /**
     *视图跳转至充值
     */
    @JavascriptInterface
    public void intoChargeView() {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onChargeView();
            }
        });
    }

    /**
     * 关闭当前视图
     */
    @JavascriptInterface
    public void close() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // WebViewWrapper turns this into a refresh request on its own listener.
                mListener.onClose();
            }
        });
    }

    /**
     * 充值竹子数量
     */
    @JavascriptInterface
    public void updateBamboo() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onUpdateBamboo();
            }
        });
    }

    /**
     * 充值猫币数量
     */
    @JavascriptInterface
    public void updateMaobi() {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onUpdateMaobi();
            }
        });
    }

    /**
     * 新打开一个页面
     */
    @JavascriptInterface
    public void newWebView(final String url) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // WebViewWrapper reports this address to its listener as a load start instead of
                // opening a new view.
                mListener.onNewWebView(url);
            }
        });
    }

    /**
     *视图跳转至注册
     */
    @JavascriptInterface
    public void intoRegisterView() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onRegisterView();
            }
        });
    }

    /**
     *登录成功回调
     */
    @JavascriptInterface
    public void loginSucc(final String uid) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onLoginSucc( uid);
            }
        });
    }

    /**
     *直播昵称修改成功回调
     */
    @JavascriptInterface
    public void modifyNicknameSuccess(final String cname) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // WebViewWrapper forwards the nickname to its listener's onLoadError and
                // onRefresh.
                mListener.onModifyNicknameSuccess( cname);
            }
        });
    }

    /**
     *直播间页面跳转其他页面回调
     */
    @JavascriptInterface
    public void openUrl(final String url){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The address goes to the listener unchanged; WebViewWrapper reports it as a URL
                // change.
                mListener.onOpenUrl(url);
            }
        });
    }
}
