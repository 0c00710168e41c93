/*
 * A full panel that shows the custom-welfare rule page in an embedded web view, under a title bar
 * with a back arrow. show makes the panel visible and loads the page again on each call. The back
 * arrow does not hide the panel; it forwards to CustomRuleBackListener, and the owner decides how
 * to switch views.
 */
package tv.panda.live.panda.welfare.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.panda.live.panda.R;
import tv.panda.live.webview.WebViewWrapper;

/**
 * Desc: 自定义福利规则
 */
public class WelfareCustomRule extends LinearLayout implements View.OnClickListener {
    private CustomRuleBackListener backListener;
    private WebViewWrapper ruleWebView;

    public void setCustomRuleBackListener(CustomRuleBackListener backListener) {
        this.backListener = backListener;
    }

    public WelfareCustomRule(Context context) {
        super(context);
        initView(context);
    }

    public WelfareCustomRule(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WelfareCustomRule(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The web view is found here but loads nothing until loadRule runs, so inflating the panel
     * makes no page request.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_welfare_explain, this, true);
        view.findViewById(R.id.iv_pk_title_back).setOnClickListener(this);
        TextView text = view.findViewById(R.id.tv_pk_title_text);
        text.setText(R.string.pl_libpanda_welfare_custom_welfare_rule_text);
        ruleWebView = view.findViewById(R.id.web_view_wrapper_welfare_explain);
    }

    public void loadRule() {
        ruleWebView.loadUrl("https://m.live-app.example/sp/drawrule.html");
        // Color 0 is fully transparent, so the panel background shows behind the page.
        ruleWebView.setBackgroundColor(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_pk_title_back) {
            if (null != backListener) {
                backListener.onBackClick();
            }
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        loadRule();
    }

    /**
     * Package-private, so only views in this package, such as the switch screen, can register for
     * the back event.
     */
    interface CustomRuleBackListener {
        void onBackClick();
    }
}
