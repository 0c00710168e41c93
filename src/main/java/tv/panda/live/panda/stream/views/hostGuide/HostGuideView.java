/*
 * Overlay that shows a web page guide over the views beneath it. The first showGuide call inflates
 * the web view layout into this view and wires the close button. Every call then loads the given
 * URL and makes the overlay visible. hideGuide and a handled back press both hide it with GONE,
 * which leaves the inflated web view and its page in place for the next showGuide.
 */
package tv.panda.live.panda.stream.views.hostGuide;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import tv.panda.live.panda.R;
import tv.panda.live.panda.stream.views.ItemEnabledCheck;
import tv.panda.live.webview.WebViewWrapper;

public class HostGuideView extends FrameLayout implements ItemEnabledCheck {
    private View contentView;
    private WebViewWrapper webView;

    public HostGuideView(@NonNull Context context) {
        super(context);
    }

    public HostGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HostGuideView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showGuide(String url) {
        if (contentView == null) {
            // Because the layout is attached to this view, inflate returns this view itself, so
            // contentView works as the inflated-once flag and later calls skip this block.
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_layout_hostguide_webview, this, true);
            webView = (WebViewWrapper) contentView.findViewById(R.id.web_view);
            // Color 0 is fully transparent, so wherever the page has no background of its own,
            // what lies behind the overlay shows through.
            webView.setBackgroundColor(0);
            contentView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideGuide();
                }
            });
            // swallow clicks so they do not reach views underneath
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }
        // The URL is loaded on every call, even when it matches the page already shown.
        webView.loadUrl(url);
        setVisibility(View.VISIBLE);
    }

    public void hideGuide() {
        setVisibility(View.GONE);
    }


    @Override
    public boolean onBackPressed() {
        // Back is consumed only while the overlay is VISIBLE; when it is already hidden, false
        // lets the caller handle the press.
        boolean handled = getVisibility() == VISIBLE;
        if (handled) {
            setVisibility(View.GONE);
        }
        return handled;
    }
}
