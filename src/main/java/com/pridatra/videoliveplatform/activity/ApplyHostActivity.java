/*
 * Shows three ways into the host application flow and sends each click to a screen. The
 * new-examine choice opens HostIdentificationActivity directly. The old-examine choice first stops
 * logged-in users who have no mobile number, then offers the apply URL to LiveRoomNavigator and
 * falls back to WebDetailActivity. The document choice opens a fixed page in WebDetailActivity.
 * The activity stays registered on the default EventBus from onCreate to onDestroy, so a finish
 * event can close it.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.event.PandaEventBusObject;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import de.greenrobot.event.EventBus;

import tv.panda.uikit.activity.BaseActivity;
import tv.panda.videoliveplatform.event.MessageEvent2;

public class ApplyHostActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_host);
        // This registration pairs with the unregister in onDestroy; without it onEventMainThread
        // would never be called.
        EventBus.getDefault().register(this);
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        (findViewById(R.id.new_examine)).setOnClickListener(this);
        (findViewById(R.id.old_examine)).setOnClickListener(this);
        (findViewById(R.id.read_document)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_examine: {
                Intent intent = new Intent(this, HostIdentificationActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.old_examine: {
                // A logged-in user without a bound mobile number cannot apply
                if (this.accountService.isLoggedIn()) {
                    String str = this.accountService.getUserInfo().mobile;
                    // Only logged-in users are checked, so a logged-out user goes straight on to
                    // the apply URL below; a null or empty mobile both count as unbound.
                    if (TextUtils.isEmpty(str)) {
                        // The error is posted as a message event, and the break leaves the switch
                        // so no apply page is opened.
                        EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", ""));
                        break;
                    }
                }
                String loginUrl = PageUrls.getApplyHostUrl(this.pandaApp);
                // WebDetailActivity is started only when handleUrl returns false; the extras carry
                // the link, a fixed title and a flag that turns swipe off.
                if (!LiveRoomNavigator.handleUrl(this, loginUrl, 0)) {
                    Intent intent = new Intent(this, WebDetailActivity.class);
                    intent.putExtra("link", loginUrl);
                    intent.putExtra("title", "申请主播");
                    intent.putExtra("disable_swipe", true);
                    startActivity(intent);
                }
                break;
            }
            case R.id.read_document: {
                Intent intent = new Intent(this, WebDetailActivity.class);
                // The link is fixed and the title is empty; unlike the apply case, no login or
                // mobile check comes first.
                intent.putExtra("link", "https://m.livestream.example/pages/eula.html");
                intent.putExtra("title", "");
                intent.putExtra("disable_swipe", true);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }


    /**
     * EventBus calls this on the main thread because of its method name; every type other than
     * FINISH_ZXMY_RENZHENG_PAGE is ignored, so only that type closes this screen.
     */
    public void onEventMainThread(PandaEventBusObject pandaEventBusObject) {
        if (pandaEventBusObject.getType().equals(PandaEventBusObject.FINISH_ZXMY_RENZHENG_PAGE)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the bus from keeping and calling a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
