/*
 * Shows a full-screen dialog with a title and an HTML body that the user can accept or leave, and
 * reports the choice through UserAgreeCallback. The constructor builds all views at once, and
 * showDialog and dismissDialog then toggle that same DialogView. Accepting sends an agree request
 * with the stored time and token, and only reports success and closes once the request succeeds.
 * Leaving reports the dismissal and closes immediately.
 */
package tv.panda.hudong.xingyan.anchor.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.R;
import tv.panda.videoliveplatform.AppServices;

public class UserAgreeDialog implements View.OnClickListener {

    private Context context;
    private DialogView dialog;
    private String title, content;

    private TextView backText, titleView;
    private WebView webView;
    private LinearLayout acceptLayout;
    private AppServices liveUser;
    private UserAgreeCallback callback;

    public UserAgreeDialog(Context context, AppServices liveUser, String title, String content, UserAgreeCallback callback) {
        this.context = context;
        this.liveUser = liveUser;
        this.title = title;
        this.content = content;
        this.callback = callback;

        init();
    }

    /**
     * Shows the dialog and returns the same DialogView instance.
     */
    public DialogView showDialog() {
        dialog.showDialog();
        return dialog;
    }

    public void dismissDialog() {
        dialog.dismissDialog();
    }

    private void init() {
        initDialog();
    }

    /**
     * The null check makes repeat calls do nothing, so views and listeners are created only once
     * per instance.
     */
    private void initDialog() {
        if (dialog == null) {
            LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = factory.inflate(R.layout.xy_dialog_user_agree, null);
            backText = (TextView) view.findViewById(R.id.txt_back);
            titleView = (TextView) view.findViewById(R.id.txt_title);
            webView = (WebView) view.findViewById(R.id.wbv_content);
            // The WebView settings are applied before the content is loaded below.
            setupWebView();
            acceptLayout = (LinearLayout) view.findViewById(R.id.llt_accept);
            backText.setOnClickListener(this);
            acceptLayout.setOnClickListener(this);

            titleView.setText(title);
            // content is loaded as an HTML string, not fetched from a URL. about:blank serves as
            // both the base URL and the history URL, so relative links inside it have no site to
            // resolve against.
            webView.loadDataWithBaseURL("about:blank", content, "text/html", "GB-2312", "about:blank");
            dialog = new tv.panda.hudong.library.ui.dialog.DialogView(context, view);
            dialog.setGravity(Gravity.CENTER);
            dialog.setFullScreen(true);
        }

    }


    /**
     * Routes clicks by view id; ids other than back and accept are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_back) {
            onBackClicked();
        } else if (id == R.id.llt_accept) {
            onAcceptClicked();
        }
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // Setting a plain WebViewClient makes link navigation load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * The callback runs before the dialog is dismissed; with a null callback the dialog just
     * closes.
     */
    private void onBackClicked() {
        if (callback != null) {
            callback.onDismissed();
        }
        dismissDialog();
    }

    /**
     * Time and token are read from preferences when the user clicks. On success the callback fires
     * and then the dialog closes. On an API error only the base observer handles it and the dialog
     * stays open, so the user can tap again.
     */
    private void onAcceptClicked() {
        String time = TokenDataPreferences.getInstance().getXy_time();
        String token = TokenDataPreferences.getInstance().getXy_token();
	    Api.getService(XingYanApi.class).requestAgree(time, token).startSub(new XYObserver<Object>() {
		    @Override
		    public void onSuccess(Object data) {
			    if (callback != null) {
				    callback.onAgreed();
			    }
			    dismissDialog();
		    }

		    @Override
		    public void onApiError(int resultCode, String resultMsg, String alert) {
			    super.onApiError(resultCode, resultMsg, alert);
		    }
	    });
    }

    public interface UserAgreeCallback {
        void onAgreed();

        void onDismissed();
    }
}
