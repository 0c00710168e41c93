/*
 * Shows a title bar with a back button above a web view that loads an explanation page. Back
 * presses and visibility changes go to the viewBackListener inherited from GamePkBaseView. show
 * makes the view visible and then loads the page, so every call to show reloads it.
 */
package tv.panda.live.panda.gamepk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.panda.live.panda.R;
import tv.panda.live.panda.gamepk.base.GamePkBaseView;
import tv.panda.live.webview.WebViewWrapper;

/**
 * 游戏PK说明页
 */
public class GamePKExplain extends GamePkBaseView implements View.OnClickListener {

    private WebViewWrapper webView;

    public GamePKExplain(Context context) {
        super(context);
        init(context);
    }

    public GamePKExplain(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GamePKExplain(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化view
     *
     * @param context 上下文
     */
    private void init(Context context) {
        // Inflating with attachToRoot true adds the layout as children of this view and returns
        // this view, so the lookups below search the inflated content.
        View root = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_game_pk_explain, this, true);
        root.findViewById(R.id.iv_game_pk_title_back).setOnClickListener(this);
        TextView pkTitle = (TextView) root.findViewById(R.id.tv_game_pk_title_text);
        pkTitle.setText(R.string.pl_libpanda_game_pk_explain);
        webView = (WebViewWrapper) root.findViewById(R.id.web_view_wrapper_game_pk_explain);
    }

    public void loadPage() {
        webView.loadUrl("https://m.live-site.example/sp/salutepk_content.html");
        // A color value of 0 is fully transparent, so whatever lies behind the web view shows
        // through.
        webView.setBackgroundColor(0);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first. Only the back button then notifies the listener, and
        // nothing happens if no listener is set.
        super.onClick(v);
        if (v.getId() == R.id.iv_game_pk_title_back) {
            if (viewBackListener != null) {
                viewBackListener.onViewBack();
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Every visibility change is mirrored to the listener's setLittleViewVisibility, so any
        // caller that hides this view also updates that state.
        super.setVisibility(visibility);
        if (viewBackListener != null) {
            viewBackListener.setLittleViewVisibility(visibility);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
        loadPage();
    }
}
