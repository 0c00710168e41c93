/*
 * Shows the entry screen for applying as a host, with three tappable texts: one opens
 * HostIdentificationActivity, one opens the apply-host page from SesameUrls, and one opens the
 * agreement document in SimpleWebViewActivity. The activity registers with the default EventBus in
 * onCreate and unregisters in onDestroy. While it is registered, any SesameEvent whose action is
 * ACTION_FINISH closes it, so a later step of the flow can close this screen as well.
 */
package tv.panda.live.sesame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.detail.activity.SimpleWebViewActivity;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.panda.live.sesame.R;
import tv.panda.live.sesame.event.SesameEvent;
import tv.panda.live.sesame.url.SesameUrls;
import tv.panda.live.util.ActivityUtil;
import tv.panda.live.util.FastClickUtil;
import tv.panda.live.view.BaseActivity;

/**
 * 申请成为主播
 * 新的认证或申请签约.
 */
public class ApplyHostActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in initViews; onClick tells the three targets apart by comparing the clicked view with
     * these references.
     */
    AppCompatTextView newAuthView;
    AppCompatTextView oldAuthView;

    AppCompatTextView readDocView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libsesame_activity_apply_host);
        initViews();
        // Must stay paired with the unregister in onDestroy, because EventBus keeps a registered
        // subscriber reachable until it unregisters.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        newAuthView = (AppCompatTextView) findViewById(R.id.tv_new_authenticate);
        oldAuthView = (AppCompatTextView) findViewById(R.id.tv_old_authenticate);
        readDocView = (AppCompatTextView) findViewById(R.id.tv_read_document);
        newAuthView.setOnClickListener(this);
        oldAuthView.setOnClickListener(this);
        readDocView.setOnClickListener(this);
    }

    /**
     * 订阅事件.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SesameEvent event) {
        // Null events, an empty action and any other action are ignored.
        if (event != null && !TextUtils.isEmpty(event.action) && event.action.equals(SesameEvent.ACTION_FINISH)) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // FastClickUtil drops rapid repeat taps, so one burst of clicks does not open the next
        // screen twice.
        if (view == null || FastClickUtil.isFastClick()) {
            return;
        }
        if (view == newAuthView) {
            startActivity(new Intent(this, HostIdentificationActivity.class));
        } else if (view == oldAuthView) {
            String url = SesameUrls.getApplyHostUrl(getApplicationContext());
            // handleUrl gets the first chance at the URL. Only when it returns false is the page
            // opened in SimpleWebViewActivity, with the URL and a title passed as the "url" and
            // "title" extras.
            if (!ActivityUtil.handleUrl(this, url)) {
                Intent webViewIntent = new Intent(this, SimpleWebViewActivity.class);
                webViewIntent.putExtra("url", url);
                webViewIntent.putExtra("title", getString(R.string.pl_libsesame_apply_host_text));
                startActivity(webViewIntent);
            }
        } else if (view == readDocView) {
            Intent webViewIntent = new Intent(this, SimpleWebViewActivity.class);
            webViewIntent.putExtra("url", "https://m.live-platform.example/pages/eula.html");
            webViewIntent.putExtra("title", getString(R.string.pl_libsesame_person_auth_protocol_text));
            startActivity(webViewIntent);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate before the superclass tears the activity down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
