/*
 * A full-screen PK view. Each constructor inflates the same layout into this view, makes the view
 * the click listener of the title's back arrow, sets the title text and keeps the web view. The
 * page itself is fetched only when loadPage is called, not at construction. A tap on the back
 * arrow is passed on to viewBackListener.onDismiss().
 */
package tv.panda.live.panda.pk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.panda.live.panda.R;
import tv.panda.live.panda.pk.base.PkBaseView;
import tv.panda.live.webview.WebViewWrapper;

/**
 * Full-page view showing the PK rules in a web view. The back arrow reports to viewBackListener from
 * PkBaseView.
 */
public class PKExplain extends PkBaseView implements View.OnClickListener {

    private WebViewWrapper webView;

    public PKExplain(Context context) {
        super(context);
        init(context);
    }

    public PKExplain(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PKExplain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_pk_explain, this, true);
        rootView.findViewById(R.id.iv_pk_title_back).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_pk_title_text)).setText("PK说明");
        webView = (WebViewWrapper) rootView.findViewById(R.id.web_view_wrapper_pk_explain);
    }

    public void loadPage(){
        webView.loadUrl("https://m.live-app.example/sp/pkcontent.html");
        // Colour 0 is fully transparent in ARGB, so the layout behind the web view shows through
        // while the page loads.
        webView.setBackgroundColor(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_pk_title_back) {
            viewBackListener.onDismiss();
        }
    }
}
