/*
 * Shows a web page inside a WebViewWrapper under a toolbar title. The page and title come from the
 * "url" and "title" extras, and fixed defaults are used when either is missing or empty. Of the
 * wrapper's callbacks only two act: onRefresh closes the screen, and onLoadError saves its string
 * argument as the session nickname and posts it on EventBus. The other callbacks are left empty.
 */
package tv.panda.live.detail.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.detail.R;
import tv.panda.live.session.UserInfoStore;
import tv.panda.live.view.BaseActivity;
import tv.panda.live.webview.WebViewWrapper;

public class SimpleWebViewActivity extends BaseActivity {

    private String           url;
    private String           title;
    private WebViewWrapper webViewWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libdetail_activity_my_detail_webview);

        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
        }

        // TextUtils.isEmpty covers both a missing extra (null) and an empty string.
        if (TextUtils.isEmpty(url)) {
            url = "https://live.example";
        }
        if (TextUtils.isEmpty(title)) {
            title = "示例平台";
        }

        webViewWrapper = (WebViewWrapper) findViewById(R.id.webView_wrapper_my_detail);
        AppCompatTextView titleTv = getToolbarTitle();
        if (titleTv != null) {
            titleTv.setText(title);
        }
        webViewWrapper.loadUrl(url);
        webViewWrapper.setListener(new WebViewWrapper.WebViewListener() {
            @Override
            public void onUrlChanged(String url) {
            }

            @Override
            public void onRefresh() {
                // A refresh request from the page closes this screen instead of reloading it.
                finish();
            }

            @Override
            public void onTitleChanged(String title) {

            }

            @Override
            public void onLoadError(String nickName) {
                // The callback's argument is stored through UserInfoStore.saveNickName and also
                // wrapped in a UserInfoStore posted on the default bus.
                UserInfoStore.saveNickName(getApplicationContext(), nickName);
                EventBus.getDefault().post(new UserInfoStore(nickName, 1));
            }

            @Override
            public void onLoadStarted(String url){

            }
        });
    }
}
