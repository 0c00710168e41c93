/*
 * A panel that shows the welfare standard page in a web view beneath a titled bar. show makes it
 * visible and loads the page again on every call. The back arrow only notifies the inherited
 * viewBackListener and leaves hiding the panel to that listener.
 */
package tv.panda.live.panda.welfare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.panda.live.panda.R;
import tv.panda.live.webview.WebViewWrapper;

/**
 * Desc: 福利标准说明
 */
public class WelfareExplain extends BaseWelfareView implements View.OnClickListener {
    private WebViewWrapper ruleWebView;

    public WelfareExplain(Context context) {
        super(context);
        bindClickListener(context);
    }

    public WelfareExplain(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindClickListener(context);
    }

    public WelfareExplain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindClickListener(context);
    }

    private void bindClickListener(Context context) {
        // Uses the same layout as WelfareCustomRule; only the title text and the loaded page
        // differ.
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_welfare_explain, this, true);
        view.findViewById(R.id.iv_pk_title_back).setOnClickListener(this);
        TextView text = view.findViewById(R.id.tv_pk_title_text);
        text.setText(R.string.pl_libpanda_welfare_standard_text);
        ruleWebView = view.findViewById(R.id.web_view_wrapper_welfare_explain);
    }

    /**
     * Called by show each time the panel opens, so the page is fetched again instead of kept from
     * an earlier opening.
     */
    public void loadExplain() {
        ruleWebView.loadUrl("https://norm.m.live-app.example/anchor_ld_norm.html");
        // Color 0 is fully transparent, so the panel background shows behind the page.
        ruleWebView.setBackgroundColor(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_pk_title_back && viewBackListener != null) {
            viewBackListener.onDismiss();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        loadExplain();
    }
}
