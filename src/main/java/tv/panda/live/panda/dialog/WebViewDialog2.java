/*
 * Hosts a WebViewWrapper in a 290dp full-height panel at the END edge, with a header bar and its
 * own URL history for the back arrow. loadUrl records a URL unless it is already in the history,
 * then loads it. The wrapper's onLoadStarted calls loadUrl too, so pages reached inside the web
 * content enter the history as well. The back arrow reloads the previous entry, or clears the
 * history and dismisses when one entry remains, and page titles replace the header text.
 */
package tv.panda.live.panda.dialog;

import tv.panda.live.log.Logger;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tv.panda.live.panda.R;
import tv.panda.live.res.dialog.BaseDialog2;
import tv.panda.live.util.DensityUtils;
import tv.panda.live.webview.WebViewWrapper;

/**
 * Description:弹框内部webview
 */
public class WebViewDialog2 extends BaseDialog2 implements View.OnClickListener, WebViewWrapper.WebViewListener {

    private ImageView backView;
    private TextView titleView;
    private WebViewWrapper webView;
    private LinearLayout header;
    /**
     * Holds URLs in visit order; a URL already present is never added twice.
     */
    private ArrayList<String> urlHistory = new ArrayList<>();

    public WebViewDialog2(Context context) {
        super(context);
        setSize(DensityUtils.dip2px(context, 290.0F), ViewGroup.LayoutParams.MATCH_PARENT);
        setGravity(Gravity.END);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Full-screen with no dimming behind the panel.
            window.setDimAmount(0f);
        }
        // webView must already be inflated by the time the constructor reaches this line.
        webView.setListener(this);
    }

    @Override
    protected int getStyleRes() {
        return 0;
    }

    @Override
    protected View onCreateView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_webview_dialog, null);
        header = (LinearLayout) contentView.findViewById(R.id.ll_webview_header);
        backView = (ImageView) contentView.findViewById(R.id.iv_webview_title_back);
        backView.setOnClickListener(this);
        titleView = (TextView) contentView.findViewById(R.id.tv_webview_title_text);
        webView = (WebViewWrapper) contentView.findViewById(R.id.web_view_wrapper_webview);
        webView.setBackgroundColor(0);
        return contentView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_webview_title_back) {
            // With history [A,B,C], back loads B and drops C, giving [A,B]; with only [A] left,
            // the history is cleared and the dialog closes.
            if (urlHistory.size() == 1) {
                urlHistory.clear();
                dismiss();
            } else {
                loadUrl(urlHistory.get(urlHistory.size() - 2));
                urlHistory.remove(urlHistory.size() - 1);
            }
        }
    }

    /**
     * 加载网页
     */
    public void loadUrl(String url) {
        // A URL visited before is loaded again but not appended, so going back never adds an
        // entry.
        if (urlHistory.isEmpty() || !urlHistory.contains(url)) {
            urlHistory.add(url);
        }
        webView.loadUrl(url);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setHeaderColor(int headerColor) {
        header.setBackgroundColor(headerColor);
    }

    @Override
    public void onRefresh() {
        Logger.debug("WebViewDialog2", "onClose");
    }

    @Override
    public void onLoadError(String errorNick) {
        Logger.debug("WebViewDialog2", "onNicknameModified");
    }

    @Override
    public void onLoadStarted(String url) {
        // Null or empty start URLs are ignored; any other URL is recorded and loaded through
        // loadUrl.
        if (url != null && !url.isEmpty()) {
            loadUrl(url);
        }
    }

    @Override
    public void onUrlChanged(String url) {
    }

    @Override
    public void onTitleChanged(String title) {
        // Empty titles keep the current header text.
        if (title != null && !title.isEmpty()) {
            titleView.setText(title);
        }
    }
}
