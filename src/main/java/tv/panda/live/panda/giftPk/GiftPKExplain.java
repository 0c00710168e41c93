/*
 * Full-screen PK explanation panel. Construction inflates the layout, sets a fixed title and wires
 * the back icon. The web page loads only when loadExplainPage is called, and a back tap goes to
 * the inherited viewBackListener.
 */
package tv.panda.live.panda.giftPk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.panda.live.panda.R;
import tv.panda.live.panda.giftPk.base.GiftPkBaseView;
import tv.panda.live.webview.WebViewWrapper;

public class GiftPKExplain extends GiftPkBaseView implements View.OnClickListener {
    private WebViewWrapper webView;

    public GiftPKExplain(Context context) {
        super(context);
        init(context);
    }

    public GiftPKExplain(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftPKExplain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors run this, so the title, the back listener and the webView field are
     * set before loadExplainPage can use webView.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_pk_explain, this, true);
        view.findViewById(R.id.iv_pk_title_back).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tv_pk_title_text)).setText("PK说明");
        webView = (WebViewWrapper)view.findViewById(R.id.web_view_wrapper_pk_explain);
    }

    public void loadExplainPage() {
        webView.loadUrl("https://m.streaming.example/sp/pkcontent.html");
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon uses this listener. viewBackListener must be set by then, or the tap
        // throws a NullPointerException.
        int id = v.getId();
        if (id == R.id.iv_pk_title_back) {
            viewBackListener.onRetry();
        }
    }
}
