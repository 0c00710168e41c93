package tv.panda.live.panda.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import tv.panda.live.detail.R;
import tv.panda.live.view.BaseActivity;
import tv.panda.live.webview.WebViewWrapper;

/**
 * A web page of the anchor side (recruiting, activities, the screen-record end page ...): extras "url_key", the
 * address, and "title_key", the toolbar title. EmbedWebviewActivity routes home on back.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libdetail_activity_my_detail_webview);

        String url = getIntent().getStringExtra("url_key");
        String title = getIntent().getStringExtra("title_key");
        AppCompatTextView titleView = getToolbarTitle();
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        WebViewWrapper webViewWrapper = (WebViewWrapper) findViewById(R.id.webView_wrapper_my_detail);
        if (!TextUtils.isEmpty(url)) {
            webViewWrapper.loadUrl(url);
        }
    }
}
